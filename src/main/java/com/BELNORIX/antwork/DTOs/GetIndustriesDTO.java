package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * An industry of lookups/GetIndustries. Fields are public because the bottom sheet picker reads
 * "industryId" and "name" by reflection. The checked flag is the multi-choice picker's state on
 * screen and is not part of the JSON.
 */
public class GetIndustriesDTO {

    @SerializedName("IndustryId")
    public int industryId;

    @SerializedName("Name")
    public String name;

    private transient boolean isChecked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
