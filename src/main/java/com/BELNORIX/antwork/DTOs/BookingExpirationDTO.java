/*
 * Holds one booking-expiry record read from JSON through Gson's @SerializedName key mapping. It
 * carries resource ids, the expiry window in minutes, an expired flag, the booking's time range, a
 * proposed extension range, a message and an action id. Values sit in plain fields with no parsing
 * or validation, so dates and times stay as the strings the JSON carried.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class BookingExpirationDTO {

    /**
     * Named codes for the action id. Nothing in this class checks actionButton against them, so
     * any other number passes through unchanged.
     */
    public final static int ACTION_EXTEND_BOOKING = 1;
    public final static int ACTION_BOOK_ANOTHER_ROOM = 2;

    @SerializedName("ResourceTypeId")
    private int resourceTypeId;

    @SerializedName("ResourceId")
    private int resourceId;

    @SerializedName("ResourceTypeCategoryId")
    private int resourceTypeCategoryId;

    @SerializedName("ResourceTypeCategoryName")
    private String resourceTypeCategoryName;

    @SerializedName("BookingPeriodId")
    private int bookingPeriodId;

    /**
     * Whole minutes as sent in ExpiryRangeInMin. Because it is an int, a missing key reads as 0.
     */
    @SerializedName("ExpiryRangeInMin")
    private int expiryRangeInMin;

    /**
     * Gson fills this from IsBookingExpired and leaves false when the key is absent. The field may
     * share its name with isBookingExpired() because Java keeps fields and methods in separate
     * namespaces.
     */
    @SerializedName("IsBookingExpired")
    private boolean isBookingExpired;

    @SerializedName("ResourceBookingId")
    private int resourceBookingId;

    /**
     * The extension range and the booking range are kept as raw strings, so their format is
     * whatever the JSON sent.
     */
    @SerializedName("ExtendBookingFromDate")
    private String extendBookingFromDate;

    @SerializedName("ExtendBookingFromTime")
    private String extendBookingFromTime;

    @SerializedName("ExtendBookingToDate")
    private String extendBookingToDate;

    @SerializedName("ExtendBookingToTime")
    private String extendBookingToTime;

    /**
     * Filled from the key ActionButtonId. getAction and getActionButton both return this same
     * value.
     */
    @SerializedName("ActionButtonId")
    private int actionButton;

    @SerializedName("BookingFromTime")
    private String bookingFromTime;

    @SerializedName("BookingToTime")
    private String bookingToTime;

    @SerializedName("Message")
    private String message;

    public int getResourceBookingId() {
        return resourceBookingId;
    }

    public void setResourceBookingId(int resourceBookingId) {
        this.resourceBookingId = resourceBookingId;
    }

    public int getAction() {
        return actionButton;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtendBookingFromTime() {
        return extendBookingFromTime;
    }

    public void setExtendBookingFromTime(String extendBookingFromTime) {
        this.extendBookingFromTime = extendBookingFromTime;
    }

    public String getExtendBookingToTime() {
        return extendBookingToTime;
    }

    public void setExtendBookingToTime(String extendBookingToTime) {
        this.extendBookingToTime = extendBookingToTime;
    }

    public int getActionButton() {
        return actionButton;
    }

    public void setActionButton(int actionButton) {
        this.actionButton = actionButton;
    }

    public String getBookingFromTime() {
        return bookingFromTime;
    }

    public void setBookingFromTime(String bookingFromTime) {
        this.bookingFromTime = bookingFromTime;
    }

    /**
     * Several fields have getters only: this one, resourceId, the category id and name, the period
     * id and the extension dates. Once the object is constructed, they change only through
     * deserialization.
     */
    public int getExpiryRangeInMin() {
        return expiryRangeInMin;
    }

    public String getBookingToTime() {
        return bookingToTime;
    }

    public void setBookingToTime(String bookingToTime) {
        this.bookingToTime = bookingToTime;
    }

    public int getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(int resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getResourceTypeCategoryId() {
        return resourceTypeCategoryId;
    }

    public String getResourceTypeCategoryName() {
        return resourceTypeCategoryName;
    }

    public boolean isBookingExpired() {
        return isBookingExpired;
    }

    public void setBookingExpired(boolean bookingExpired) {
        isBookingExpired = bookingExpired;
    }

    public String getExtendBookingFromDate() {
        return extendBookingFromDate;
    }

    public int getBookingPeriodId() {
        return bookingPeriodId;
    }

    public String getExtendBookingToDate() {
        return extendBookingToDate;
    }
}
