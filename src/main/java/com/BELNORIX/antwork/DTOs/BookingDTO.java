/*
 * One bookable time slot: date, start and end times, price-change text, and flags for
 * availability, who booked it, peak time, booked and past. Two fields, isPressed and index, carry
 * no @SerializedName and hold local selection state and position for the caller. The constructor
 * sets only the times and the availability flag; the rest come from JSON or the setters.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookingDTO implements Serializable {

    @SerializedName("OnDate")
    private String onDate;

    @SerializedName("FromTime")
    private String fromTime;

    @SerializedName("ToTime")
    private String toTime;

    /**
     * Kept as a string; nothing here parses it into numbers.
     */
    @SerializedName("TimePriceChanges")
    private String timePriceChanges;

    @SerializedName("IsAvailableForBooking")
    private boolean isAvailableForBooking;

    @SerializedName("IsBookedByYou")
    private boolean isBookedByYou;

    @SerializedName("IsBookedBySomeoneElseInYourCompany")
    private boolean isBookedBySomeoneElseInYourCompany;

    @SerializedName("IsPeakTime")
    private boolean isPeakTime;

    @SerializedName("IsBooked")
    private boolean isBooked;

    @SerializedName("IsBygone")
    private boolean isBygone;

    private boolean isPressed;

    /**
     * -1 marks that no index has been assigned yet; setIndex replaces it.
     */
    private int index = -1;

    /**
     * Example: new BookingDTO("09:00", "10:00", true) gives a free slot with onDate null, every
     * other flag false and index -1.
     */
    public BookingDTO(String fromTime, String toTime, boolean isAvailableForBooking) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.isAvailableForBooking = isAvailableForBooking;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public boolean isAvailableForBooking() {
        return isAvailableForBooking;
    }

    public boolean isBookedByYou() {
        return isBookedByYou;
    }

    public boolean isBookedBySomeoneElseInYourCompany() {
        return isBookedBySomeoneElseInYourCompany;
    }

    public boolean isPeakTime() {
        return isPeakTime;
    }

    public String getTimePriceChanges() {
        return timePriceChanges;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isPressed() {
        return isPressed;
    }

    public void setPressed(boolean pressed) {
        isPressed = pressed;
    }

    public boolean isBooked() {
        return isBooked;
    }

    public void setBooked(boolean booked) {
        isBooked = booked;
    }

    public boolean isBygone() {
        return isBygone;
    }

    public void setBygone(boolean bygone) {
        isBygone = bygone;
    }
}
