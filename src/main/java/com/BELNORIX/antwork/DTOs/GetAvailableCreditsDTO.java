/*
 * One purchasable credit bundle mapped from JSON, with its amount, price, approximate price and
 * currency, exposed through Price<Float>. It also holds a local selection flag that is not part of
 * the JSON mapping.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetAvailableCreditsDTO implements Price<Float>
{
    @SerializedName("CreditAmount")
    private int creditAmount;
    /**
     * Boxed Float, so price and approximatePrice return null when their keys are absent, while the
     * int creditAmount and currencyId read 0.
     */
    @SerializedName("Price")
    private Float price;
    @SerializedName("ApproximatePrice")
    private Float approximatePrice;
    @SerializedName("CurrencySymbol")
    private String currencySymbol;
    @SerializedName("CurrencyName")
    private String currencyName;
    @SerializedName("CurrencyId")
    private int currencyId;

    /**
     * Not mapped from JSON and starts false; only setSelected changes it, so it records in-memory
     * selection state for this object.
     */
    private boolean isSelected = false;

    public int getCreditAmount()
    {
        return creditAmount;
    }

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

    @Override
    public String getCurrencySymbol()
    {
        return currencySymbol;
    }

    @Override
    public String getCurrencyName()
    {
        return currencyName;
    }

    @Override
    public int getCurrencyId()
    {
        return currencyId;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}
