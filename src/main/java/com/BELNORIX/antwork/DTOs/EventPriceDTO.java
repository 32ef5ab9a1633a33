/*
 * Serializable price for an event in one currency, exposed through Price<Float>, with a separate
 * guest price that the Price contract does not cover.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventPriceDTO implements Serializable, Price<Float>
{
    @SerializedName("Price")
    private float price;

    @SerializedName("ApproximatePrice")
    private float approximatePrice;

    /**
     * A primitive float like the other amounts, so a missing key reads as 0 and the boxed getters
     * never return null.
     */
    @SerializedName("GuestPrice")
    private float guestPrice;

    @SerializedName("CurrencyId")
    private int currencyId;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    @Override
    public Float getPrice()
    {
        return price;
    }

    @Override
    public Float getApproximatePrice()
    {
        return approximatePrice;
    }
    /**
     * Not part of Price, so callers that hold the object as Price<Float> cannot reach the guest
     * price without the concrete type.
     */
    public float getGuestPrice()
    {
        return guestPrice;
    }

    @Override
    public int getCurrencyId()
    {
        return currencyId;
    }

    @Override
    public String getCurrencyName()
    {
        return currencyName;
    }

    @Override
    public String getCurrencySymbol()
    {
        return currencySymbol;
    }
}
