/*
 * Holds a user's credit balance and the amount of credit used, both as doubles read by Gson from
 * the keys given in SerializedName.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetUserCreditBalancesDTO {

    @SerializedName("CreditsBalance")
    private double creditsBalance;

    @SerializedName("CreditsBalanceUsed")
    private double creditsBalanceUsed;

    public double getCreditsBalance() {
        return creditsBalance;
    }

    public double getCreditsBalanceUsed() {
        return creditsBalanceUsed;
    }
}
