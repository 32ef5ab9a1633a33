/*
 * Implements Price with Float values, so unlike the billing DTOs it returns the parsed price and
 * approximate price as raw boxed numbers, each null if its key is missing.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetCreditValueInCurrencyDTO implements Price<Float> {

    /**
     * Always 0, because no currency id is read from JSON.
     */
    @Override
    public int getCurrencyId() {
        return 0;
    }

    @SerializedName("Price")
    private Float price;

    @SerializedName("ApproximatePrice")
    private Float approximatePrice;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;


    public Float getPrice() {
        return price;
    }

    public Float getApproximatePrice() {
        return approximatePrice;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrencyName() {
        return currencyName;
    }
}
