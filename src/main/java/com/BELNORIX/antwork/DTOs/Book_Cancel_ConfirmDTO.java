/*
 * Wraps a single resource booking id under ResourceBookingId; it is 0 until set or filled from
 * JSON.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class Book_Cancel_ConfirmDTO {

    public Book_Cancel_ConfirmDTO() {

    }

    @SerializedName("ResourceBookingId")
    private int ResourceBookingId;

    public int getResourceBookingId() {
        return ResourceBookingId;
    }

    public void setResourceBookingId(int resourceBookingId) {
        ResourceBookingId = resourceBookingId;
    }
}
