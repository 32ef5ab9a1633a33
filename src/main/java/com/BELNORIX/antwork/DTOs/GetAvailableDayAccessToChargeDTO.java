/*
 * Read-only, Gson-mapped offer of a day-access count with its price and currency texts.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetAvailableDayAccessToChargeDTO
{
    @SerializedName("DayAccess")
    private int dayAccess;
    /**
     * A whole-number int price, and the class does not implement Price, so an instance cannot be
     * passed where a Price<Float> is expected.
     */
    @SerializedName("Price")
    private int price;
    @SerializedName("CurrencySymbol")
    private String currencySymbol;
    @SerializedName("CurrencyName")
    private String currencyName;

    public int getDayAccess()
    {
        return dayAccess;
    }

    public int getPrice()
    {
        return price;
    }

    public String getCurrencySymbol()
    {
        return currencySymbol;
    }

    public String getCurrencyName()
    {
        return currencyName;
    }
}
