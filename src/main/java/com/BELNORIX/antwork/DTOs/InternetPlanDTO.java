package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An internet plan: the current plan with its WiFi password, or an upgrade or 24-hour boost
 * offer that goes to payment in a Bundle. Implements Price<Float>; it has no approximate price.
 */
public class InternetPlanDTO implements Serializable, Price<Float> {

    @SerializedName("PlanId")
    private int planId;

    @SerializedName("Name")
    private String name;

    /**
     * Display text, for example "100 Mbps".
     */
    @SerializedName("Speed")
    private String speed;

    @SerializedName("Password")
    private String password;

    @SerializedName("IsBoost")
    private boolean isBoost;

    @SerializedName("SpaceName")
    private String spaceName;

    @SerializedName("Price")
    private float price;

    @SerializedName("CurrencyId")
    private int currencyId;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    public int getPlanId() {
        return planId;
    }

    public String getName() {
        return name;
    }

    public String getSpeed() {
        return speed;
    }

    public String getPassword() {
        return password;
    }

    public boolean isBoost() {
        return isBoost;
    }

    public String getSpaceName() {
        return spaceName;
    }

    @Override
    public Float getPrice() {
        return price;
    }

    @Override
    public Float getApproximatePrice() {
        return null;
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
}
