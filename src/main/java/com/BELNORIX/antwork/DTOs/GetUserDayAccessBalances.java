/*
 * Holds the personal day access balance and the count used, as whole numbers that Gson reads from
 * the keys given in SerializedName.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetUserDayAccessBalances {

    @SerializedName("PersonalDayAccessBalance")
    private int personalDayAccessBalance;

    @SerializedName("PersonalDayAccessUsed")
    private int personalDayAccessUsed;

    public int getPersonalDayAccessBalance() {
        return personalDayAccessBalance;
    }

    public int getPersonalDayAccessUsed() {
        return personalDayAccessUsed;
    }
}
