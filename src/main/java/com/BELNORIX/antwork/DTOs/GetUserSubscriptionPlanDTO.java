/*
 * Carries one subscription plan as Gson reads it from JSON, with each field bound to the key in
 * its SerializedName annotation. Its price, approximate price, currency name, currency symbol and
 * currency id are exposed through the Price interface, which the five methods marked Override
 * implement with Double as the price type. Code that works on any Price can therefore show a plan.
 * The plan also records whether it is the user's current one, whether an upgrade is offered and at
 * what upgrade price, and holds its feature list and validity dates as received.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserSubscriptionPlanDTO implements Serializable, Price<Double> {

    @SerializedName("UpgradePrice")
    private double upgradePrice;

    @SerializedName("IsCurrentUserSubscription")
    private boolean isCurrentUserSubscription;

    @SerializedName("CanUpgrade")
    private boolean canUpgrade;

    @SerializedName("FillUserInfo")
    private boolean fillUserInfo;

    @SerializedName("SpaceId")
    private int spaceId;

    @SerializedName("SubscriptionPlanId")
    private int subscriptionPlanId;

    @SerializedName("Name")
    private String name;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    @SerializedName("Price")
    private double price;

    @SerializedName("PriceOld")
    private double priceOld;

    @SerializedName("ApproximatePrice")
    private double approximatePrice;

    @SerializedName("Description")
    private String description;

    @SerializedName("ShortDescription")
    private String shortDescription;

    @SerializedName("PeriodDisplayAfterPrice")
    private String periodDisplayAfterPrice;

    @SerializedName("IsTrial")
    private boolean isTrial;

    @SerializedName("ValidFromDate")
    private String validFromDate;

    @SerializedName("ValidToDate")
    private String validToDate;

    /**
     * Stays null when the JSON has no Features key, since Gson leaves unmatched fields at their
     * defaults; getFeatures returns the stored list itself.
     */
    @SerializedName("Features")
    private ArrayList<SubscriptionPlanFeatureDTO> features;

    public double getUpgradePrice() {
        return upgradePrice;
    }

    public boolean isCurrentUserSubscription() {
        return isCurrentUserSubscription;
    }

    public boolean isCanUpgrade() {
        return canUpgrade;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public int getSubscriptionPlanId() {
        return subscriptionPlanId;
    }

    public void setSubscriptionPlanId(int subscriptionPlanId) {
        this.subscriptionPlanId = subscriptionPlanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Boxes the primitive field, so the result is never null; a missing Price key gives 0.0 rather
     * than null.
     */
    @Override
    public Double getPrice() {
        return price;
    }

    public Double getPriceOld() {
        return priceOld;
    }

    @Override
    public Double getApproximatePrice() {
        return approximatePrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceOld(double priceOld) {
        this.priceOld = priceOld;
    }

    /**
     * Substitutes an empty string for a null description, so callers can display it without a null
     * check; every other string getter here returns its field as stored, null included.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<SubscriptionPlanFeatureDTO> getFeatures() {
        return features;
    }

    public void setFeatures(ArrayList<SubscriptionPlanFeatureDTO> features) {
        this.features = features;
    }

    @Override
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    @Override
    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getPeriodDisplayAfterPrice() {
        return periodDisplayAfterPrice;
    }

    public void setPeriodDisplayAfterPrice(String periodDisplayAfterPrice) {
        this.periodDisplayAfterPrice = periodDisplayAfterPrice;
    }

    public boolean isTrial() {
        return isTrial;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(String validFromDate) {
        this.validFromDate = validFromDate;
    }

    public String getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(String validToDate) {
        this.validToDate = validToDate;
    }

    public boolean isFillUserInfo() {
        return fillUserInfo;
    }

    /**
     * Returns the constant 0 whatever the JSON holds, because no currency id key is mapped in this
     * class; only the currency name and symbol come from the response.
     */
    @Override
    public int getCurrencyId() {
        return 0;
    }
}
