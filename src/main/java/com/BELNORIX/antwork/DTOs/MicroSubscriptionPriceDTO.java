/*
 * Describes one price option of a subscription as Gson reads it from JSON: its id, space, name,
 * description, amount and currency, validity dates and period, capacity, and whether it is full,
 * subscribed or auto-renewing. It implements Price with Float as the price type through the five
 * methods marked Override, so it can be handled alongside the plan class that uses Double. Every
 * field except the two validity dates has both a getter and a setter.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MicroSubscriptionPriceDTO implements Serializable, Price<Float> {

    @SerializedName("AntworkSubscriptionPriceId")
    private int AntworkSubscriptionPriceId;

    @SerializedName("SpaceId")
    private int SpaceId;

    @SerializedName("Name")
    private String Name;

    /**
     * A boxed Float, so getPrice returns null when the Price key is absent rather than 0.
     */
    @SerializedName("Price")
    private Float Price;

    @SerializedName("Description")
    private String Description;

    @SerializedName("CurrencyId")
    private int CurrencyId;

    @SerializedName("CurrencyName")
    private String CurrencyName;

    @SerializedName("CurrencySymbol")
    private String CurrencySymbol;

    /**
     * Dates are kept as the raw JSON strings, with no parsing or format check here, and have no
     * setters.
     */
    @SerializedName("ValidFromDate")
    private String ValidFromDate;

    @SerializedName("ValidToDate")
    private String ValidToDate;

    /**
     * Capacity and IsFull are separate values from the JSON; nothing here derives IsFull from
     * Capacity.
     */
    @SerializedName("Capacity")
    private int Capacity;

    @SerializedName("IsFull")
    private boolean IsFull;

    @SerializedName("IsSubscribed")
    private boolean IsSubscribed;

    @SerializedName("IsAutoRenew")
    private boolean IsAutoRenew;

    /**
     * The period number, its type id, its type name and its display name are four separate keys,
     * and none is computed from the others here.
     */
    @SerializedName("ValidityPeriod")
    private int ValidityPeriod;

    @SerializedName("ValidityPeriodTypeId")
    private int ValidityPeriodTypeId;

    @SerializedName("ValidityPeriodTypeName")
    private String ValidityPeriodTypeName;

    @SerializedName("ValidityPeriodDisplayName")
    private String ValidityPeriodDisplayName;

    public int getAntworkSubscriptionPriceId() {
        return AntworkSubscriptionPriceId;
    }

    public void setAntworkSubscriptionPriceId(int antworkSubscriptionPriceId) {
        AntworkSubscriptionPriceId = antworkSubscriptionPriceId;
    }

    public int getValidityPeriodTypeId() {
        return ValidityPeriodTypeId;
    }

    public void setValidityPeriodTypeId(int validityPeriodTypeId) {
        ValidityPeriodTypeId = validityPeriodTypeId;
    }

    public String getValidityPeriodTypeName() {
        return ValidityPeriodTypeName;
    }

    public void setValidityPeriodTypeName(String validityPeriodTypeName) {
        ValidityPeriodTypeName = validityPeriodTypeName;
    }

    public int getValidityPeriod() {
        return ValidityPeriod;
    }

    public void setValidityPeriod(int validityPeriod) {
        ValidityPeriod = validityPeriod;
    }

    @Override
    public Float getPrice() {
        return Price;
    }

    /**
     * Returns 0.0f whatever the JSON holds, since no approximate price key is mapped in this
     * class.
     */
    @Override
    public Float getApproximatePrice() {
        return 0.0f;
    }

    public void setPrice(Float price) {
        Price = price;
    }

    /**
     * Reads the CurrencyId key, unlike the plan class, which returns a constant 0; an absent key
     * also gives 0 here.
     */
    @Override
    public int getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId) {
        CurrencyId = currencyId;
    }

    @Override
    public String getCurrencyName() {
        return CurrencyName;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }

    @Override
    public String getCurrencySymbol() {
        return CurrencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        CurrencySymbol = currencySymbol;
    }

    public int getCapacity() {
        return Capacity;
    }

    public void setCapacity(int capacity) {
        Capacity = capacity;
    }

    public boolean isFull() {
        return IsFull;
    }

    public void setFull(boolean full) {
        IsFull = full;
    }

    public boolean isSubscribed() {
        return IsSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        IsSubscribed = subscribed;
    }

    public boolean isAutoRenew() {
        return IsAutoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        IsAutoRenew = autoRenew;
    }

    public String getValidityPeriodDisplayName() {
        return ValidityPeriodDisplayName;
    }

    public void setValidityPeriodDisplayName(String validityPeriodDisplayName) {
        ValidityPeriodDisplayName = validityPeriodDisplayName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getValidFromDate() {
        return ValidFromDate;
    }

    public String getValidToDate() {
        return ValidToDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getSpaceId() {
        return SpaceId;
    }

    public void setSpaceId(int spaceId) {
        SpaceId = spaceId;
    }
}
