/*
 * Holds one currency's price for an item as Gson reads it, and exposes it through the getters the
 * interface requires. Two JSON fields feed the price getters in crossed-looking names. getPrice
 * returns the OriginalPrice value, and getDiscountedPrice returns the Price value. For example,
 * with Price 8 and OriginalPrice 10, getPrice gives 10.0 and getDiscountedPrice gives 8.0.
 * getApproximatePrice is always null.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class PaymentPriceDiscountDTO implements DiscountedPrice<Float>{

    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("CurrencySymbol")
    private String currencySymbol;
    @SerializedName("CurrencyName")
    private String currencyName;
    @SerializedName("DiscountDisplay")
    private String discountDisplay;
    @SerializedName("Discount")
    private float discount;
    /**
     * This is the discounted amount, and it is read back through getDiscountedPrice, not through
     * getPrice.
     */
    @SerializedName("Price")
    private float price;
    @SerializedName("OriginalPrice")
    private float originalPrice;
    @SerializedName("CurrencyId")
    private int currencyId;
    /**
     * The annotation's key must stay spelled exactly as the server sends it, or isUsedForPayment
     * keeps reading false.
     */
    @SerializedName("IsCurrencyUserForPayment")
    private boolean isUsedForPayment;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDiscountDisplay() {
        return discountDisplay;
    }

    @Override
    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    @Override
    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    @Override
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Returns originalPrice boxed as a Float. The setPrice below writes the other field, so it
     * changes getDiscountedPrice and leaves this value as it was.
     */
    @Override
    public Float getPrice() {
        return originalPrice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public boolean isUsedForPayment() {
        return isUsedForPayment;
    }

    @Override
    public Float getDiscountedPrice() {
        return price;
    }

    /**
     * Always null, so callers must treat a missing approximate price as normal here.
     */
    @Override
    public Float getApproximatePrice() {
        return null;
    }
}
