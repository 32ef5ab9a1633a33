/*
 * Wraps a booking-expiry lookup result: a flag read from IsBookingExpiryExists, plus the nested
 * BookingExpiryData object, which Gson maps into a BookingExpirationDTO.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class BookingExpirationExistingDTO {

    @SerializedName("IsBookingExpiryExists")
    private boolean isBookingExpiryExists;

    /**
     * Stays null when the JSON omits BookingExpiryData. Nothing in this class ties it to the flag.
     */
    @SerializedName("BookingExpiryData")
    private BookingExpirationDTO bookingExpirationDTO;

    public BookingExpirationDTO getBookingExpirationDTO() {
        return bookingExpirationDTO;
    }

    public boolean isBookingExpiryExists() {
        return isBookingExpiryExists;
    }

    public void setBookingExpirationDTO(BookingExpirationDTO bookingExpirationDTO) {
        this.bookingExpirationDTO = bookingExpirationDTO;
    }

    public void setBookingExpiryExists(boolean bookingExpiryExists) {
        isBookingExpiryExists = bookingExpiryExists;
    }
}
