/*
 * One price option of a product: name, validity period and dates, amount, quantity with unit
 * symbol, balance, currency and space id, all mapped from JSON keys. It implements Price with
 * Float as its amount type, exposing the price, an approximate price and the currency id, name and
 * symbol through the overridden getters. Every field but the two dates has a setter; the dates
 * stay as strings and are not parsed here.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AntworkProductPriceDTO implements Serializable, Price<Float> {
    @SerializedName("AntworkProductPriceId")
    private int antworkProductPriceId;
    @SerializedName("Name")
    private String name;
    @SerializedName("ValidityPeriodTypeId")
    private int validityPeriodTypeId;
    @SerializedName("ValidityPeriodTypeName")
    private String validityPeriodTypeName;
    /**
     * A bare count; the period type id and name sit beside it, and nothing in this class combines
     * them.
     */
    @SerializedName("ValidityPeriod")
    private int validityPeriod;
    @SerializedName("ValidityPeriodDisplayName")
    private String validityPeriodDisplayName;
    /**
     * Both dates stay as the raw JSON strings, so any parsing and its format rules belong to the
     * caller.
     */
    @SerializedName("ValidFromDate")
    private String validFromDate;
    @SerializedName("ValidToDate")
    private String validToDate;
    /**
     * Boxed Float, so it is null when the key is absent; unboxing a null into a float throws
     * NullPointerException.
     */
    @SerializedName("Price")
    private Float price;
    @SerializedName("Quantity")
    private int quantity;
    @SerializedName("UnitSymbol")
    private String unitSymbol;
    @SerializedName("Description")
    private String description;
    /**
     * Also boxed, and null when the JSON lacks Balance.
     */
    @SerializedName("Balance")
    private Float balance;
    @SerializedName("CurrencyId")
    private int currencyId;
    @SerializedName("CurrencyName")
    private String currencyName;
    @SerializedName("CurrencySymbol")
    private String currencySymbol;
    /**
     * Mirrors the SpaceId key on the product, but here it has a setter.
     */
    @SerializedName("SpaceId")
    private int spaceId;

    public int getAntworkProductPriceId() {
        return antworkProductPriceId;
    }

    public void setAntworkProductPriceId(int antworkProductPriceId) {
        this.antworkProductPriceId = antworkProductPriceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getValidityPeriodDisplayName() {
        return validityPeriodDisplayName;
    }

    public void setValidityPeriodDisplayName(String validityPeriodDisplayName) {
        this.validityPeriodDisplayName = validityPeriodDisplayName;
    }

    public int getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(int validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    /**
     * Returns the stored value unchanged, which may be null.
     */
    @Override
    public Float getPrice() {
        return price;
    }

    /**
     * Returns 0.0f whatever price holds, so any caller of Price.getApproximatePrice gets zero for
     * this type.
     */
    @Override
    public Float getApproximatePrice() {
        return 0.0f;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getBalance() {
        return balance;
    }

    public void setBalance(Float balance) {
        this.balance = balance;
    }

    /**
     * 0 when the JSON has no CurrencyId key.
     */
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public void setUnitSymbol(String unitSymbol) {
        this.unitSymbol = unitSymbol;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getValidFromDate() {
        return validFromDate;
    }

    public String getValidToDate() {
        return validToDate;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }
}
