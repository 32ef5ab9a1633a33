/*
 * Carries one upcoming booking. Gson fills most fields from the JSON keys named in the
 * annotations. fromDate, toDate and bookingPeriodId have no annotation and are normally set
 * afterwards through their setters, as UpcomingCalendarBaseDTO does when it builds this object
 * from its related JSON. Callers read values through getters, and canUnlockDoor compares the
 * booking times with the current time of the booking's space to decide whether unlocking is
 * allowed now.
 */
package com.BELNORIX.antwork.DTOs;

import android.content.Context;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class UpcomingBookingDTO implements Serializable
{

    /**
     * The JSON key BookingId lands in objectId, but UpcomingCalendarBaseDTO overwrites it with its
     * own related object id after parsing.
     */
    @SerializedName("BookingId")
    private int objectId;
    /**
     * Not read under any annotated key; setBookingPeriodId fills it from the wrapping calendar
     * entry.
     */
    private int bookingPeriodId;

    public String getWifiPassword()
    {
        return wifiPassword;
    }

    public String getWifiUsername()
    {
        return wifiUsername;
    }

    @SerializedName("WIFIUsername")
    private String wifiUsername;
    @SerializedName("WIFIPassword")
    private String wifiPassword;

    @SerializedName("DisplayName")
    private String displayName;

    @SerializedName("ResourceName")
    private String resourceName;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("UserId")
    private int userId;

    @SerializedName("CompanyId")
    private int companyId;

    @SerializedName("ResourceTypeId")
    private int resourceTypeId;

    @SerializedName("ResourceTypeName")
    private String resourceTypeName;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("CanInvite")
    private boolean canInvite;

    @SerializedName("CanCancel")
    private boolean canCancel;

    @SerializedName("CanEdit")
    private boolean canEdit;

    @SerializedName("Location")
    private String location;

    @SerializedName("SpaceId")
    private int spaceId;

    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    private DateTime fromDate;

    public DateTime getToDate() {
        return toDate;
    }

    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }

    private DateTime toDate;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getBookingPeriodId() {
        return bookingPeriodId;
    }

    public void setBookingPeriodId(int bookingPeriodId) {
        this.bookingPeriodId = bookingPeriodId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getLocation() {
        return location;
    }

    public int getResourceTypeId() {
        return resourceTypeId;
    }

    public String getResourceTypeName() {
        return resourceTypeName;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public int getSpaceId() {
        return spaceId;
    }

    /**
     * Returns true when the space's current time lies in the closed range from fromDate minus
     * UnlockWindowMinutes to toDate, with both bounds counting as inside. fromDate and toDate must
     * be set first. Each booking time goes through toLocalDateTime().toDateTime(), which keeps its
     * wall-clock fields but places them in the default time zone before the instant comparison.
     * Example: from 09:00 to 10:00 with a window of 15 gives true from 08:45 through 10:00, and
     * false at 08:44 or 10:01.
     */
    public boolean canUnlockDoor(Context context, int UnlockWindowMinutes) {
        DateTime currentSpaceDateTime = AntworkAppHelper.getSpaceDateTimeNow(context, this.getSpaceId());

        DateTime fromTime = this.getFromDate();
        DateTime toTime = this.getToDate();

        DateTime fromTimeMinusWindow = fromTime.minusMinutes(UnlockWindowMinutes);
        int resultFrom = DateTimeComparator.getInstance().compare(currentSpaceDateTime, fromTimeMinusWindow.toLocalDateTime().toDateTime());
        int resultTo = DateTimeComparator.getInstance().compare(currentSpaceDateTime, toTime.toLocalDateTime().toDateTime());

        return resultFrom >= 0 && resultTo <= 0;
    }
}
