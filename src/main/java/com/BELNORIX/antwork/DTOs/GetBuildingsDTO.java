/*
 * Gson-populated pair of a building's numeric id and display name, read-only after parsing, with
 * the id left at 0 when "BuildingId" is absent.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetBuildingsDTO {

    @SerializedName("BuildingId")
    private int buildingId;

    @SerializedName("BuildingName")
    private String buildingName;


    public int getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }
}
