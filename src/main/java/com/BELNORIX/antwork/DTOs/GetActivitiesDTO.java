/*
 * Read-only pair of an activity's display name and its OnDate value, kept as the unparsed string
 * it arrives as.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetActivitiesDTO
{
    @SerializedName("ActivityDisplayName")
    private String activityDisplayName;
    @SerializedName("OnDate")
    private String date;

    public String getActivityDisplayName()
    {
        return activityDisplayName;
    }

    public String getDate()
    {
        return date;
    }
}
