/*
 * Billing row without credit data, parsed by Gson and read-only. It meets the Price<String>
 * contract by formatting the stored float through Currency.getFormat() in getPrice, and it returns
 * fixed values for the members it has no data for.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.Currency;
import com.google.gson.annotations.SerializedName;

public class GetNonCreditBillingDTO implements Price<String> {

    @SerializedName("BillingDisplayName")
    private String billingDisplayName;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("Price")
    private float price;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    /**
     * The JSON key "OnDate" lands in a field named date, which getDate returns.
     */
    @SerializedName("OnDate")
    private String date;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    public String getBillingDisplayName() {
        return billingDisplayName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPrice() { return Currency.getFormat().format(price); }

    public String getDate() {
        return date;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() { return description; }

    /**
     * Always null. getCurrencyId and getCurrencyName below also return a fixed 0 and null, because
     * no such keys are mapped here, and only the symbol comes from JSON.
     */
    @Override
    public String getApproximatePrice() {
        return null;
    }

    @Override
    public int getCurrencyId() {
        return 0;
    }

    @Override
    public String getCurrencyName() {
        return null;
    }
}
