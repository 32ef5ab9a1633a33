/*
 * Holds a day-access billing row parsed by Gson: a title, an activity display name and a date left
 * as an unparsed string, each of which a setter can overwrite.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetDayAccessBillingsDTO {

    @SerializedName("Title")
    private String title;

    /**
     * The alternate name lets Gson also accept the key spelled with a trailing space, so either
     * spelling fills this field.
     */
    @SerializedName(value = "ActivityDisplayName", alternate = {"ActivityDisplayName "})
    private String activityDisplayName;

    @SerializedName("OnDate")
    private String onDate;


    public String getActivityDisplayName() {
        return activityDisplayName;
    }

    public void setActivityDisplayName(String activityDisplayName) {
        this.activityDisplayName = activityDisplayName;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
