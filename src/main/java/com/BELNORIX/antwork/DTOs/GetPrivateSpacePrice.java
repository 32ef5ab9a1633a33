package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * Price of a private space for a duration and team size (lookups/GetPrivateSpacePrice).
 */
public class GetPrivateSpacePrice {

    @SerializedName("Price")
    private int price;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    public int getPrice() {
        return price;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }
}
