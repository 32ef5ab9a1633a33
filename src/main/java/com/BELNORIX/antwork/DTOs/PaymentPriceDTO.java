/*
 * Holds a price quote as Gson reads it: a discount flag, a list of per-currency price entries and
 * a currency statement. getCurrencyUsedForPayment picks from the list the one entry the server
 * marked for payment.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaymentPriceDTO {

    @SerializedName("IsDiscounted")
    private boolean isDiscounted;

    /**
     * Null when the key is missing, and getCurrencyUsedForPayment checks for this before it walks
     * the list.
     */
    @SerializedName("DiscountList")
    private ArrayList<PaymentPriceDiscountDTO> discountList;

    @SerializedName("PaymentCurrencyStatement")
    private String paymentCurrencyStatement;


    public boolean isDiscounted() {
        return isDiscounted;
    }

    public ArrayList<PaymentPriceDiscountDTO> getDiscountList() {
        return discountList;
    }

    /**
     * Returns the first entry flagged for payment, or null when none is flagged. A missing
     * discountList also yields null.
     */
    public PaymentPriceDiscountDTO getCurrencyUsedForPayment()
    {
        if (discountList == null)
        {
            return null;
        }

        // Walks the list in server order and returns as soon as it finds a match. If several
        // entries are flagged, the earliest one wins.
        for (PaymentPriceDiscountDTO currency : discountList)
        {
            if (currency.isUsedForPayment())
            {
                return currency;
            }
        }

        return null;
    }

    public String getPaymentCurrencyStatement() {
        return paymentCurrencyStatement;
    }
}
