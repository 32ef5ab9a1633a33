/*
 * Holds one custom user request for the calendar, read by Gson or built locally from type, name,
 * date and id. Colour and date strings are converted on access, as in UserCalendarSubDTO. The form
 * is kept both as raw field and data strings and as a parsed list of FormDataDTO.
 */
package com.BELNORIX.antwork.DTOs;

import android.graphics.Color;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class UserRequestDTO implements Serializable {
    /**
     * Same type codes as UserCalendarSubDTO, for comparing with getType().
     */
    public static final int BOOKING = 1;
    public static final int EVENT = 2;
    public static final int REQUEST = 3;

    @SerializedName("CustomRequestId")
    private int customRequestId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Type")
    private int type;

    @SerializedName("Color")
    private String color;

    @SerializedName("OnDate")
    private String onDate;

    @SerializedName("Description")
    private String description;

    @SerializedName("SubTitle")
    private String subtitle;

    @SerializedName("Status")
    private String status;

    @SerializedName("CanCancel")
    private boolean canCancel;

    @SerializedName("CanEdit")
    private boolean canEdit;

    /**
     * Raw strings exactly as sent; any parsing of the form definition or its answers happens
     * outside this class.
     */
    @SerializedName("FormFields")
    private String formFields;

    @SerializedName("FormData")
    private String formData;

    /**
     * The parsed form answers from "FormDataList", kept apart from the formData string.
     */
    @SerializedName("FormDataList")
    private List<FormDataDTO> lstFormDataItems;

    @SerializedName("LogoURL")
    private String logoURL;

    /**
     * Unlike onDate, returned as the raw string with no zone conversion.
     */
    @SerializedName("AddedDate")
    private String addedDate;


    /**
     * Sets only the four given values; every other field keeps its default, so getColor would
     * throw on the null colour and getLstFormDataItems returns null.
     */
    public UserRequestDTO(int type, String name, String onDate, int customRequestId) {
        this.type = type;
        this.name = name;
        this.onDate = onDate;
        this.customRequestId = customRequestId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Converts through AntworkAppHelper into the user's default zone on each call, without
     * caching.
     */
    public DateTime getOnDate() {
        return AntworkAppHelper.getDateTimeWithDefaultUserZone(onDate);
    }

    public int getCustomRequestId() {
        return customRequestId;
    }

    /**
     * Parses on each call; a null or badly formed color makes Color.parseColor throw.
     */
    public int getColor() {
        return Color.parseColor(color);
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getStatus() {
        return status;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public String getFormFields() {
        return formFields;
    }

    public String getFormData() {
        return formData;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public List<FormDataDTO> getLstFormDataItems() {
        return lstFormDataItems;
    }

}
