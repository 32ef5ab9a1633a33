/*
 * Holds one entry under a calendar header, as read by Gson. It turns the raw colour and date
 * strings into an Android colour int and a zoned DateTime. It also parses the untyped related
 * object into a UserRequestDTO.
 */
package com.BELNORIX.antwork.DTOs;

import android.graphics.Color;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

public class UserCalendarSubDTO implements Serializable {
    /**
     * Type codes that callers can compare with getType().
     */
    public static final int BOOKING = 1;
    public static final int EVENT = 2;
    public static final int REQUEST = 3;

    @SerializedName("Name")
    private String name;

    @SerializedName("Type")
    private int type;

    @SerializedName("Color")
    private String color;

    @SerializedName("Description")
    private String description;

    @SerializedName("OnDate")
    private String onDate;

    @SerializedName("Status")
    private String status;

    @SerializedName("RelatedObjectId")
    private int relatedObjectId;

    @SerializedName("RelatedObject")
    private Object relatedObject;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on anything it cannot read, so color must come in a valid form.
     */
    public int getColor() {
        return Color.parseColor(color);
    }

    /**
     * Converts the raw onDate string through AntworkAppHelper into the user's default zone on each
     * call.
     */
    public DateTime getOnDate() {
        return AntworkAppHelper.getDateTimeWithDefaultUserZone(onDate);
    }

    /**
     * Re-serializes the generic Gson form of relatedObject and parses it as a request. It builds a
     * new object on every call and keeps no cache.
     */
    public UserRequestDTO getRelatedRequest() {
        return AppHelper.getObjectFromJson(new Gson().toJson(relatedObject), UserRequestDTO.class );
    }

    public String getDescription() {
        return description;
    }

    public int getRelatedObjectId() {
        return relatedObjectId;
    }

    public String getStatus() {
        return status;
    }
}
