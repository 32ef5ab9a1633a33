/*
 * Discount shown for a booking: name, description, a numeric amount with its display text, and the
 * currency it is in. viewTag has no @SerializedName and holds a tag set by the caller.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookingDiscountDTO implements Serializable {

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    /**
     * Float amount kept beside the ready-made discountDisplay text; nothing here keeps the two in
     * step.
     */
    @SerializedName("Discount")
    private float discount;

    @SerializedName("DiscountDisplay")
    private String discountDisplay;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencyId")
    private int currencyId;

    private String viewTag;

    /**
     * Sets only the three text fields; discount stays 0.0f and the currency fields null or 0, so
     * objects made this way carry display text without an amount.
     */
    public BookingDiscountDTO(String name, String description, String discountDisplay) {
        this.name = name;
        this.description = description;
        this.discountDisplay = discountDisplay;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getDiscount() {
        return discount;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public String getDiscountDisplay() {
        return discountDisplay;
    }

    public String getViewTag() {
        return viewTag;
    }

    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }
}
