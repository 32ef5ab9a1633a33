/*
 * Booking request built field by field through setters: the resource and its type id, the date,
 * start and end times, an image URL and the id of a booking being edited. Dates and times are
 * plain strings written as given, with no format check here.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/*
//  JSON LISTED PROPERTIES
//
//  resourceId
//  onDate
//  fromTime
//  toTime
//  imageUrl
//  bookingIdBeingEdited
//  ResourceTypeId
//
*/
public class Book_ConfirmDTO {

    /**
     * Empty constructor: ints start at 0 and strings null, so every value has to come from a
     * setter.
     */
    public Book_ConfirmDTO() {

    }

    @SerializedName("ResourceId")
    private int resourceId;

    @SerializedName("OnDate")
    private String onDate;

    /**
     * From and to times are never compared, so an end before the start is stored as is.
     */
    @SerializedName("FromTime")
    private String fromTime;

    @SerializedName("ToTime")
    private String toTime;

    @SerializedName("ImageUrl")
    private String imageUrl;

    /**
     * 0 when never set; a default Gson always writes primitive ints, so 0 is sent rather than
     * omitted, while null strings are left out.
     */
    @SerializedName("BookingIdBeingEdited")
    private int bookingIdBeingEdited;

    @SerializedName("ResourceTypeId")
    private int resourceTypeId;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getBookingIdBeingEdited() {
        return bookingIdBeingEdited;
    }

    public void setBookingIdBeingEdited(int bookingIdBeingEdited) {
        this.bookingIdBeingEdited = bookingIdBeingEdited;
    }

    public int getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(int resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }
}
