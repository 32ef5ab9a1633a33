/*
 * Holds the single TokenPaymentCard string returned for a user, read by Gson.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetUserTokenPaymentCardDTO {

    @SerializedName("TokenPaymentCard")
    private String tokenPaymentCard;

    public String getTokenPaymentCard() {
        return tokenPaymentCard;
    }

}
