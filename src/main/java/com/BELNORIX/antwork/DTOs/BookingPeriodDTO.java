/*
 * Describes one booking period read from JSON: an id and name, a minimum and maximum length as
 * floats, and two per-currency price lists, one regular and one discounted. The lookup methods
 * scan those lists and return the first matching entry, or null. isDiscounted reports whether the
 * discounted list has entries.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingPeriodDTO implements Serializable {

    @SerializedName("BookingPeriodId")
    private int bookingPeriodId;

    @SerializedName("BookingPeriodName")
    private String bookingPeriodName;

    @SerializedName("MinBookingPeriod")
    private float minBookingPeriod;

    @SerializedName("MaxBookingPeriod")
    private float maxBookingPeriod;

    @SerializedName("Prices")
    private ArrayList<ResourcePricePerPeriodDTO> lstPrices;

    @SerializedName("DiscountedPrices")
    private ArrayList<ResourcePricePerPeriodDTO> lstDiscountedPrices;

    public int getBookingPeriodId() {
        return bookingPeriodId;
    }

    public String getBookingPeriodName() {
        return bookingPeriodName;
    }

    public float getMinBookingPeriod() {
        return minBookingPeriod;
    }

    public ArrayList<ResourcePricePerPeriodDTO> getLstPrices() {
        return lstPrices;
    }

    public ArrayList<ResourcePricePerPeriodDTO> getLstDiscountedPrices() {
        return lstDiscountedPrices;
    }

    /**
     * Linear scan that returns the first entry whose currency id equals currencyId, or null if
     * none matches. A null lstPrices makes the for-each throw NullPointerException.
     */
    public ResourcePricePerPeriodDTO getPricePerPeriodDTO(int currencyId) {
        for (ResourcePricePerPeriodDTO item : lstPrices) {
            if (item.getCurrencyId() == currencyId)
                return item;
        }

        return null;
    }

    // First price that is not in the credit currency
    public ResourcePricePerPeriodDTO getPricePerPeriodDTO() {
        // Example: with entries in the credit currency, then currency 3, then currency 5, the
        // credit entry is skipped and the currency-3 entry is returned. If every entry is in the
        // credit currency, the result is null. The credit id is fetched again on each iteration.
        for (ResourcePricePerPeriodDTO item : lstPrices) {
            if (item.getCurrencyId() != Currency.getCreditCurrencyId()) {
                return item;
            }
        }

        return null;
    }

    public ResourcePricePerPeriodDTO getDiscountedPricePerPeriodDTO(int currencyId) {
        for (ResourcePricePerPeriodDTO item : lstDiscountedPrices) {
            if (item.getCurrencyId() == currencyId)
                return item;
        }

        return null;
    }

    // First discounted price that is not in the credit currency
    public ResourcePricePerPeriodDTO getDiscountedPricePerPeriodDTO() {
        for (ResourcePricePerPeriodDTO item : lstDiscountedPrices) {
            if (item.getCurrencyId() != Currency.getCreditCurrencyId()) {
                return item;
            }
        }

        return null;
    }

    public boolean isDiscounted() {
        // Negates AntworkAppHelper.isListNullOrEmpty on the discounted list. So a list holding
        // only credit-currency entries still counts as discounted, even though the no-argument
        // discounted lookup returns null for it.
        return !AntworkAppHelper.isListNullOrEmpty(lstDiscountedPrices);
    }

    public float getMaxBookingPeriod() {
        return maxBookingPeriod;
    }
}
