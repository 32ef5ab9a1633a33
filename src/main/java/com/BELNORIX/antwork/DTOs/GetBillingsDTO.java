/*
 * Gson fills the private fields from the JSON keys named in each SerializedName, and the class
 * exposes them through the Price<String> contract. Its getPrice therefore hands out text formatted
 * by Currency.getFormat() rather than the stored float. Setters let each value be replaced after
 * parsing.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.Currency;
import com.google.gson.annotations.SerializedName;

public class GetBillingsDTO implements Price<String> {

    @SerializedName("BillingDisplayName")
    private String billingDisplayName;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    /**
     * Primitive float, so a missing "Price" key leaves 0, which getPrice still formats rather than
     * reporting that the price is absent.
     */
    @SerializedName("Price")
    private float price;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    @SerializedName("OnDate")
    private String onDate;


    public String getBillingDisplayName() {
        return billingDisplayName;
    }

    public void setBillingDisplayName(String billingDisplayName) {
        this.billingDisplayName = billingDisplayName;
    }

    /**
     * Returns the formatted string, not the number, while setPrice takes a float, so the value put
     * in and the value read back differ in type.
     */
    @Override
    public String getPrice() { return Currency.getFormat().format(price);}

    /**
     * No approximate price is parsed for billings, so this is always null; getCurrencyId below
     * likewise always returns 0.
     */
    @Override
    public String getApproximatePrice() {
        return null;
    }

    public void setPrice(float price) {
        this.price = price;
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

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() { return description; }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getCurrencyId() {
        return 0;
    }
}
