/*
 * Wraps one calendar header entry, as read by Gson, and turns it into typed upcoming-event or
 * upcoming-booking objects. The type field picks the path. Events parse their start and end
 * strings with an English-locale event formatter. Bookings take the space id from the untyped
 * related object and convert their times into that space's time. Parsed dates and built DTOs are
 * cached in fields that carry no serialized name, so the first successful call fixes the value for
 * later calls.
 */
package com.BELNORIX.antwork.DTOs;

import android.content.Context;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class UserCalendarHeaderDTO implements Serializable {
    /**
     * Also the identity key: equals and hashCode use only this id.
     */
    @SerializedName("RelatedObjectId")
    private int relatedObjectId;

    /**
     * Copied onto the booking DTO by getUpcomingBookingDTO.
     */
    @SerializedName("BookingPeriodId")
    private int bookingPeriodId = 0;

    /**
     * Kept as the raw string; getOnDate converts it on every call without caching.
     */
    @SerializedName("OnDate")
    private String onDate;

    @SerializedName("FromDateTime")
    private String fromDateTime;

    @SerializedName("ToDateTime")
    private String toDateTime;
    @SerializedName("Type")
    private int type;
    /**
     * Sub-entries shown under this header, returned as the same list reference.
     */
    @SerializedName("List")
    private List<UserCalendarSubDTO> items;

    /**
     * Gson fills an Object field with its generic map or list form, so the getters below turn it
     * back into JSON and parse it into a typed DTO.
     */
    @SerializedName("RelatedObject")
    private Object relatedObject;

    /**
     * Lazily built caches; each is filled by its getter the first time and returned as is
     * afterwards.
     */
    private UpcomingEventDTO upcomingEventDTO;
    private UpcomingBookingDTO upcomingBookingDTO;
    private DateTime fromDate;
    private DateTime toDate;


    public int getType() {
        return type;
    }

    public UserCalendarHeaderDTO(int type, String onDate, List<UserCalendarSubDTO> items, int relatedObjectId) {
        this.type = type;
        this.onDate = onDate;
        this.items = items;
        this.relatedObjectId = relatedObjectId;
    }

    public Object getRelatedObject() {
        return relatedObject;
    }

    public int getRelatedObjectId() {
        return relatedObjectId;
    }

    public List<UserCalendarSubDTO> getItems() {
        return items;
    }

    public DateTime getOnDate() {
        return AntworkAppHelper.getDateTimeWithDefaultUserZone(onDate);
    }

    /**
     * Returns the cached start if there is one, otherwise derives it from type. A null context
     * falls back to the static MainLeftDrawerActivity.fragmentActivityThis. Types other than event
     * or booking return null and leave the cache empty, so they are checked again on each call.
     * Once cached, later calls skip the type check and the context.
     */
    public DateTime getFromDate(Context context) {
        if(context == null) {
            context = MainLeftDrawerActivity.fragmentActivityThis;
        }

        if(fromDate != null) {
            return fromDate;
        }
        else if(type == context.getResources().getInteger(R.integer.UPCOMING_EVENT_TYPE_ID)) {
            // The English locale keeps month and day names in fromDateTime parseable whatever the
            // device language.
            fromDate = AntworkAppHelper.eventDateFormatter.withLocale(Locale.ENGLISH).parseDateTime(fromDateTime).toDateTime();
            return fromDate;
        }
        else if(type == context.getResources().getInteger(R.integer.UPCOMING_BOOKING_TYPE_ID)) {
            // bookings are converted into the time of the booked space
            UpcomingBookingDTO upcomingBooking = AppHelper.getObjectFromJson(new Gson().toJson(getRelatedObject()), UpcomingBookingDTO.class);
            // new DateTime parses fromDateTime as an ISO string; the result is then shifted to the
            // booked space's time using the space id from relatedObject.
            fromDate = AntworkAppHelper.convertFromLocalDateToSpaceTime(new DateTime(fromDateTime), context, upcomingBooking.getSpaceId());
            return fromDate;
        }
        else
            return null;
    }

    /**
     * Mirrors getFromDate for the end time, with the same null-context fallback, cache and null
     * result for other types.
     */
    public DateTime getToDate(Context context ) {
        if(context == null) {
            context = MainLeftDrawerActivity.fragmentActivityThis;
        }

        if(toDate != null) {
            return toDate;
        }
        else if(type == context.getResources().getInteger(R.integer.UPCOMING_EVENT_TYPE_ID)) {
            toDate = AntworkAppHelper.eventDateFormatter.withLocale(Locale.ENGLISH).parseDateTime(toDateTime);
            return toDate;
        }
        else if(type == context.getResources().getInteger(R.integer.UPCOMING_BOOKING_TYPE_ID)) {
            UpcomingBookingDTO upcomingBooking = AppHelper.getObjectFromJson(new Gson().toJson(getRelatedObject()), UpcomingBookingDTO.class);
            toDate = AntworkAppHelper.convertFromLocalDateToSpaceTime(new DateTime(toDateTime), context, upcomingBooking.getSpaceId());
            return toDate;
        }
        else
            return null;
    }

    /**
     * Built once from relatedObject; the dates and object id set afterwards replace whatever the
     * JSON carried for them. The dates come from getFromDate and getToDate, so those caches are
     * filled here too.
     */
    public  UpcomingEventDTO getUpcomingEventDTO(Context context ) {


        if(upcomingEventDTO == null) {
            upcomingEventDTO = AppHelper.getObjectFromJson(new Gson().toJson(getRelatedObject()), UpcomingEventDTO.class);
            upcomingEventDTO.setFromDate(getFromDate(context));
            upcomingEventDTO.setToDate(getToDate(context));
            upcomingEventDTO.setObjectId(getRelatedObjectId());
        }
        return upcomingEventDTO;
    }

    /**
     * Same as getUpcomingEventDTO, but also copies bookingPeriodId. The space id is parsed from
     * relatedObject again inside getFromDate and getToDate if their caches are empty.
     */
    public UpcomingBookingDTO getUpcomingBookingDTO(Context context ) {
        if(upcomingBookingDTO == null) {
            upcomingBookingDTO = AppHelper.getObjectFromJson(new Gson().toJson(getRelatedObject()), UpcomingBookingDTO.class);
            upcomingBookingDTO.setFromDate(getFromDate(context));
            upcomingBookingDTO.setBookingPeriodId(getBookingPeriodId());
            upcomingBookingDTO.setToDate(getToDate(context));
            upcomingBookingDTO.setObjectId(getRelatedObjectId());
        }
        return upcomingBookingDTO;
    }

    /**
     * Two headers with the same related object id are equal even if type, dates or items differ.
     * This matches hashCode, so sets and maps keep one header per related object.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserCalendarHeaderDTO && getRelatedObjectId() == ((UserCalendarHeaderDTO) obj).getRelatedObjectId();
    }

    @Override
    public int hashCode() {
        return getRelatedObjectId();
    }

    public int getBookingPeriodId() {
        return bookingPeriodId;
    }
}
