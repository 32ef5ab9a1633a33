/*
 * Wraps one calendar entry whose Type, compared against integer resources, tells whether
 * RelatedObject is an event or a booking. Gson leaves RelatedObject as a generic structure, so the
 * getters turn it back into JSON and parse it into UpcomingEventDTO or UpcomingBookingDTO on
 * demand. They then copy in the dates and ids held here. Dates and typed objects are computed on
 * first use and cached in fields, so later calls return the same instances. Equality and hashing
 * use only the related object id.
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
import java.util.Locale;

import org.joda.time.DateTime;

public class UpcomingCalendarBaseDTO implements Serializable
{
    @SerializedName("Type")
    private int type;

    @SerializedName("BookingPeriodId")
    private int bookingPeriodId;

    @SerializedName("RelatedObjectId")
    private int relatedObjectId;

    /**
     * Declared as Object, so its shape is known only after re-serializing it and parsing it by
     * type.
     */
    @SerializedName("RelatedObject")
    private Object relatedObject;

    public int getType()
    {
        return type;
    }

    public Object getRelatedObject()
    {
        return relatedObject;
    }

    private UpcomingEventDTO upcomingEventDTO;
    private UpcomingBookingDTO upcomingBookingDTO;

    @SerializedName("FromDateTime")
    private String fromDateTime;

    @SerializedName("ToDateTime")
    private String toDateTime;

    /**
     * Cache for getFromDate; null means not yet parsed, and nothing ever clears it.
     */
    private DateTime fromDate;

    private DateTime toDate;

    public int getRelatedObjectId()
    {
        return relatedObjectId;
    }

    /**
     * With a null context, the shared activity from MainLeftDrawerActivity is used, so that must
     * already be set. Event entries parse fromDateTime with the event formatter in English.
     * Booking entries parse it as an ISO string and shift it into the space's time, using the
     * spaceId read from the related object. Any other type returns null and caches nothing, so
     * every call repeats the checks.
     */
    public DateTime getFromDate(Context context)
    {
        if (context == null)
        {
            context = MainLeftDrawerActivity.fragmentActivityThis;
        }
        if (fromDate != null)
            return fromDate;

        if (type == context.getResources().getInteger(R.integer.UPCOMING_EVENT_TYPE_ID))
        {
            fromDate = AntworkAppHelper.eventDateFormatter.withLocale(Locale.ENGLISH).parseDateTime(fromDateTime).toDateTime();
            return fromDate;

        } else if (type == context.getResources().getInteger(R.integer.UPCOMING_BOOKING_TYPE_ID))
        {
            UpcomingBookingDTO upcomingBookingDTO;
            // Parses the related object only to learn its spaceId; this copy is separate from the
            // one cached by getUpcomingBookingDTO.
            upcomingBookingDTO = AppHelper.getObjectFromJson(new Gson().toJson(this.getRelatedObject()), UpcomingBookingDTO.class);

            fromDate = AntworkAppHelper.convertFromLocalDateToSpaceTime(new DateTime(fromDateTime), context, upcomingBookingDTO.getSpaceId());
            return fromDate;
        } else
        {
            return null;
        }
    }

    /**
     * Mirrors getFromDate for toDateTime, caching in its own field.
     */
    public DateTime getToDate(Context context)
    {
        if (context == null)
        {
            context = MainLeftDrawerActivity.fragmentActivityThis;
        }
        if (toDate != null)
            return toDate;

        if (type == context.getResources().getInteger(R.integer.UPCOMING_EVENT_TYPE_ID))
        {
            toDate = AntworkAppHelper.eventDateFormatter.withLocale(Locale.ENGLISH).parseDateTime(toDateTime);
            return toDate;

        } else if (type == context.getResources().getInteger(R.integer.UPCOMING_BOOKING_TYPE_ID))
        {
            UpcomingBookingDTO upcomingBookingDTO;
            upcomingBookingDTO = AppHelper.getObjectFromJson(new Gson().toJson(this.getRelatedObject()), UpcomingBookingDTO.class);
            toDate = AntworkAppHelper.convertFromLocalDateToSpaceTime(new DateTime(toDateTime), context, upcomingBookingDTO.getSpaceId());
            return toDate;
        } else
        {
            return null;
        }
    }

    /**
     * Builds the event DTO once and returns the cached one afterwards; the dates and objectId from
     * this wrapper replace whatever the related JSON held. Meant for event-type entries, since its
     * dates come from getFromDate and getToDate.
     */
    public UpcomingEventDTO getUpcomingEventDTO(Context context)
    {
        if (upcomingEventDTO == null)
        {
            upcomingEventDTO = AppHelper.getObjectFromJson(new Gson().toJson(this.getRelatedObject()), UpcomingEventDTO.class);
            upcomingEventDTO.setFromDate(this.getFromDate(context));
            upcomingEventDTO.setToDate(this.getToDate(context));
            upcomingEventDTO.setObjectId(this.getRelatedObjectId());
            return upcomingEventDTO;
        } else
        {
            return upcomingEventDTO;
        }
    }

    /**
     * Same as getUpcomingEventDTO but for bookings, and it also hands down bookingPeriodId, for
     * which the booking DTO has no annotated key.
     */
    public UpcomingBookingDTO getUpcomingBookingDTO(Context context)
    {
        if (upcomingBookingDTO == null)
        {
            upcomingBookingDTO = AppHelper.getObjectFromJson(new Gson().toJson(this.getRelatedObject()), UpcomingBookingDTO.class);
            upcomingBookingDTO.setFromDate(this.getFromDate(context));
            upcomingBookingDTO.setBookingPeriodId(this.getBookingPeriodId());
            upcomingBookingDTO.setToDate(this.getToDate(context));
            upcomingBookingDTO.setObjectId(this.getRelatedObjectId());
            return upcomingBookingDTO;
        } else
        {
            return upcomingBookingDTO;
        }
    }

    /**
     * Two entries are equal when their related object ids match, even if their types differ.
     * hashCode returns that same id, so hash sets and maps treat such entries as one.
     */
    @Override
    public boolean equals(Object other)
    {
        boolean sameSame = false;

        if (other instanceof UpcomingCalendarBaseDTO)
        {
            UpcomingCalendarBaseDTO that = (UpcomingCalendarBaseDTO) other;
            sameSame = (this.getRelatedObjectId() == that.getRelatedObjectId());
        }

        return sameSame;
    }

    @Override
    public int hashCode()
    {
        return relatedObjectId;
    }

    public int getBookingPeriodId()
    {
        return bookingPeriodId;
    }
}
