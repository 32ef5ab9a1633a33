package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Total price of a resource booking in one currency (Prices and OriginalPrices of
 * GetResourcesDTO). Implements Price<Float>; toString() is the display text.
 */
public class ResourcePriceDTO implements Serializable, Price<Float> {

    @SerializedName("Price")
    private float price;

    /**
     * Boxed, so it stays null when the key is missing.
     */
    @SerializedName("ApproximatePrice")
    private Float approximatePrice;

    @SerializedName("CurrencyId")
    private int currencyId;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    @Override
    public Float getPrice() {
        return price;
    }

    @Override
    public Float getApproximatePrice() {
        return approximatePrice;
    }

    @Override
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    @Override
    public String getCurrencyName() {
        return currencyName;
    }

    @Override
    public int getCurrencyId() {
        return currencyId;
    }

    /**
     * The currency-formatted price, for example "$120" or "120 CR".
     */
    @Override
    public String toString() {
        return AntworkAppHelper.formatDisplayCurrency(this);
    }
}
