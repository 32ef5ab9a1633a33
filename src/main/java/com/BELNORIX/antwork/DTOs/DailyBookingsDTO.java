/*
 * Serializable record of one booking date and whether that booking is hourly, read from JSON.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyBookingsDTO implements Serializable
{
    @SerializedName("BookingDate")
    private String bookingDate;

    @SerializedName("IsHourlyBooking")
    private boolean isHourlyBooking;

    public String getBookingDate()
    {
        return bookingDate;
    }

    public boolean isHourlyBooking()
    {
        return isHourlyBooking;
    }

    /**
     * Returns the raw date string, so anything that renders the object as text shows the date; it
     * is null when BookingDate was absent.
     */
    @Override
    public String toString()
    {
        return bookingDate;
    }
}
