/*
 * Gson-mapped discount for one currency, exposed through the DiscountedPrice contract so callers
 * can read base price, discounted price and display texts without knowing this type. The JSON
 * Price key holds the discounted amount and OriginalPrice holds the base amount, and the getters
 * map them that way.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class CouponDiscountDTO implements DiscountedPrice<Float>
{
    @SerializedName("Discount")
    private float discount;

    @SerializedName("CurrencyId")
    private int currencyId;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    @SerializedName("Description")
    private String description;

    @SerializedName("DiscountDisplay")
    private String discountDisplay;

    /**
     * The JSON key is IsCurrencyUserForPayment as written; CouponDTO reads this flag through
     * isCurrencyUsedForPayment to choose the payment discount.
     */
    @SerializedName("IsCurrencyUserForPayment")
    private boolean isUsedForPayment;

    @SerializedName("OriginalPrice")
    private float originalPrice;

    @SerializedName("Price")
    private float price;

    @SerializedName("Name")
    private String name;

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

    /**
     * The contract's base price comes from OriginalPrice. For example, with OriginalPrice 100 and
     * Price 80, getPrice returns 100 and getDiscountedPrice returns 80.
     */
    @Override
    public Float getPrice()
    {
        return originalPrice;
    }

    /**
     * No approximate price is mapped for discounts, so this is always 0f, never null.
     */
    @Override
    public Float getApproximatePrice()
    {
        return 0f;
    }

    /**
     * The discounted amount is the JSON Price value, autoboxed from the primitive, so it reads 0
     * rather than null when the key is absent.
     */
    @Override
    public Float getDiscountedPrice()
    {
        return price;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDiscountDisplay()
    {
        return discountDisplay;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    public boolean isCurrencyUsedForPayment()
    {
        return isUsedForPayment;
    }
}
