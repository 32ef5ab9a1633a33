/*
 * Read-only holder, filled by Gson from the JSON keys named in each SerializedName, for a printing
 * balance and its price. getPriceDisplay passes the price through Currency.getFormat(), while
 * getPrice returns the raw boxed Float.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.Currency;
import com.google.gson.annotations.SerializedName;

public class GetAvailablePrintingBalancesDTO {

    @SerializedName("PrintingBalance")
    private int printingBalance;

    /**
     * Boxed Float, so a missing "Price" key leaves this null instead of 0.
     */
    @SerializedName("Price")
    private Float price;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    public int getPrintingBalance() {
        return printingBalance;
    }

    public String getPriceDisplay() {
        return Currency.getFormat().format(price);
    }

    public Float getPrice() {
        return price;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }
}
