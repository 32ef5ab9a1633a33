/*
 * Wraps the billing id that the server returns after a resource booking is paid with credits.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class ProcessResourceBookingCreditsPaymentDTO {

    /**
     * A boxed Integer, so it is null when the response has no "BillingId" key.
     */
    @SerializedName("BillingId")
    private Integer billingId;

    public Integer getBillingId() {
        return billingId;
    }
}
