/*
 * Holds a per-period price that Gson reads from the JSON keys named in the annotations, together
 * with its currency details and the period label, and turns it into text. toString(int) picks one
 * of three renderings. PRICE_ONLY gives the bare number through the shared DecimalFormat.
 * PRICE_WITH_SYMBOL gives the amount as AntworkAppHelper formats it for display. PRICE_PER_PERIOD
 * gives that amount, then " / ", then the period label. getPrice and getApproximatePrice expose
 * the exact and approximate amounts through the Price interface.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ResourcePricePerPeriodDTO implements Serializable, Price<Float> {

    @SerializedName("PricePerPeriod") private float pricePerPeriod;
    /**
     * Boxed Float, so it stays null when the JSON lacks the key, and getApproximatePrice then
     * returns null.
     */
    @SerializedName("ApproximatePricePerPeriod") private Float approximatePricePerPeriod;
    @SerializedName("CurrencyId") private int currencyId;
    @SerializedName("CurrencySymbol") private String currencySymbol;
    @SerializedName("CurrencyName") private String currencyName;
    @SerializedName("PeriodDisplayedAfterPrice") private String periodDisplayedAfterPrice;

    /**
     * Obtained once from Currency and shared by every instance; only the PRICE_ONLY mode uses it.
     */
    private static final DecimalFormat decimalFormat = Currency.getFormat();
    /**
     * Mode codes accepted by toString(int); any other value makes it return an empty string.
     */
    public final static int PRICE_ONLY = 1;
    public final static int PRICE_WITH_SYMBOL = 2;
    public final static int PRICE_PER_PERIOD = 3;

    public float getPricePerPeriod() {
        return pricePerPeriod;
    }

    public void setPricePerPeriod(int pricePerPeriod) {
        this.pricePerPeriod = pricePerPeriod;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * The primitive price is boxed here, so unlike getApproximatePrice this never returns null.
     */
    @Override
    public Float getPrice() {
        return getPricePerPeriod();
    }

    @Override
    public Float getApproximatePrice() {
        return approximatePricePerPeriod;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public String getPeriodDisplayedAfterPrice() {
        return periodDisplayedAfterPrice;
    }

    /**
     * Builds the formatted amount, the " / " separator and the period label in that order; if the
     * label is null, StringBuilder appends the text "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(AntworkAppHelper.formatDisplayCurrency(this));
        sb.append(" / ");
        sb.append(periodDisplayedAfterPrice);
        return sb.toString();
    }

    /**
     * For example, toString(PRICE_PER_PERIOD) returns the same text as toString(), while
     * toString(0) or toString(4) returns "".
     */
    public String toString(int mode) {
        if (mode == PRICE_ONLY) {
            return decimalFormat.format(pricePerPeriod);
        } else if (mode == PRICE_WITH_SYMBOL) {
            return AntworkAppHelper.formatDisplayCurrency(this);
        } else if (mode == PRICE_PER_PERIOD) {
            return toString();
        } else {
            return "";
        }
    }
}
