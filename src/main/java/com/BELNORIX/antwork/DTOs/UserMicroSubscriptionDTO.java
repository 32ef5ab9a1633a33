/*
 * Describes one micro-subscription offer or plan as read by Gson. Each value has a plain getter
 * and setter. Type, plan, price, validity period and currency each come as an id with a display
 * name where present. Nothing is computed or checked here, so any consistency between ids and
 * names depends on the JSON.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class UserMicroSubscriptionDTO {
    /**
     * Int ids default to 0 when the JSON omits them, so 0 cannot be told apart from a missing
     * value.
     */
    @SerializedName("AntworkSubscriptionTypeId")
    private int antworkSubscriptionTypeId;
    @SerializedName("AntworkSubscriptionTypeName")
    private String antworkSubscriptionTypeName;
    @SerializedName("AntworkSubscriptionPlanId")
    private int antworkSubscriptionPlanId;
    @SerializedName("AntworkSubscriptionPlanName")
    private String antworkSubscriptionPlanName;
    @SerializedName("AntworkSubscriptionPriceId")
    private int antworkSubscriptionPriceId;
    @SerializedName("ValidityPeriodTypeId")
    private int validityPeriodTypeId;
    @SerializedName("ValidityPeriodTypeName")
    private String validityPeriodTypeName;
    /**
     * A boxed Float, so a missing or null price stays null and unboxing it into a float would
     * throw a NullPointerException.
     */
    @SerializedName("Price")
    private Float price;
    @SerializedName("CurrencyId")
    private int currencyId;
    @SerializedName("CurrencyName")
    private String currencyName;
    /**
     * Symbol and name are stored apart from currencyId; no lookup ties them together here.
     */
    @SerializedName("CurrencySymbol")
    private String currencySymbol;
    /**
     * Mapped from "IsAutoRenew"; the accessors are named isAutoRenew and setAutoRenew, so a
     * bean-style tool would see the property as autoRenew.
     */
    @SerializedName("IsAutoRenew")
    private boolean isAutoRenew;

    public int getAntworkSubscriptionTypeId() {
        return antworkSubscriptionTypeId;
    }

    public void setAntworkSubscriptionTypeId(int antworkSubscriptionTypeId) {
        this.antworkSubscriptionTypeId = antworkSubscriptionTypeId;
    }

    public String getAntworkSubscriptionTypeName() {
        return antworkSubscriptionTypeName;
    }

    public void setAntworkSubscriptionTypeName(String antworkSubscriptionTypeName) {
        this.antworkSubscriptionTypeName = antworkSubscriptionTypeName;
    }

    public int getAntworkSubscriptionPlanId() {
        return antworkSubscriptionPlanId;
    }

    public void setAntworkSubscriptionPlanId(int antworkSubscriptionPlanId) {
        this.antworkSubscriptionPlanId = antworkSubscriptionPlanId;
    }

    public String getAntworkSubscriptionPlanName() {
        return antworkSubscriptionPlanName;
    }

    public void setAntworkSubscriptionPlanName(String antworkSubscriptionPlanName) {
        this.antworkSubscriptionPlanName = antworkSubscriptionPlanName;
    }

    public int getAntworkSubscriptionPriceId() {
        return antworkSubscriptionPriceId;
    }

    public void setAntworkSubscriptionPriceId(int antworkSubscriptionPriceId) {
        this.antworkSubscriptionPriceId = antworkSubscriptionPriceId;
    }

    public int getValidityPeriodTypeId() {
        return validityPeriodTypeId;
    }

    public void setValidityPeriodTypeId(int validityPeriodTypeId) {
        this.validityPeriodTypeId = validityPeriodTypeId;
    }

    public String getValidityPeriodTypeName() {
        return validityPeriodTypeName;
    }

    public void setValidityPeriodTypeName(String validityPeriodTypeName) {
        this.validityPeriodTypeName = validityPeriodTypeName;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public boolean isAutoRenew() {
        return isAutoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        isAutoRenew = autoRenew;
    }
}
