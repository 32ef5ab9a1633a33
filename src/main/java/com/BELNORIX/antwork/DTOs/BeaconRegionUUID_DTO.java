/*
 * Pairs a beacon region UUID string with an RSSI value, mapped from the REGION_UUID and
 * ANDROID_RSSI keys.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class BeaconRegionUUID_DTO {

    @SerializedName("REGION_UUID")
    private String regionUUID;

    /**
     * A double that reads 0.0 when the key is absent; no range is checked.
     */
    @SerializedName("ANDROID_RSSI")
    private double androidRSSI;


    public String getRegionUUID() {
        return regionUUID;
    }

    public void setRegionUUID(String regionUUID) {
        this.regionUUID = regionUUID;
    }

    public double getAndroidRSSI() {
        return androidRSSI;
    }

    public void setAndroidRSSI(double androidRSSI) {
        this.androidRSSI = androidRSSI;
    }
}
