/*
 * Holds one duration option's id and name from the "DurationId" and "Name" JSON keys.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class SpaceRequestDurationDTO {
    @SerializedName(value = "DurationId") public int durationId;
    @SerializedName(value = "Name") public String name;
}
