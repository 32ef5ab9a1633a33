/*
 * Holds a beacon identity read by Gson from QR-code data: a UUID, major and minor numbers, a label
 * and a public flag. Being Serializable, it can be passed whole in an Android Intent extra or
 * Bundle.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserQRCodeBeaconDTO implements Serializable {
    /**
     * Kept as the raw string; it is not parsed into a java.util.UUID here.
     */
    @SerializedName("BeaconUUID")
    private String beaconUUID;

    @SerializedName("Label")
    private String label;

    /**
     * Major and minor narrow the UUID down to one beacon. Missing values default to 0.
     */
    @SerializedName("BeaconMajor")
    private int beaconMajor;

    @SerializedName("BeaconMinor")
    private int beaconMinor;

    @SerializedName("IsPublic")
    private boolean isPublic;

    public String getBeaconUUID() {
        return beaconUUID;
    }

    public void setBeaconUUID(String beaconUUID) {
        this.beaconUUID = beaconUUID;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getBeaconMajor() {
        return beaconMajor;
    }

    public void setBeaconMajor(int beaconMajor) {
        this.beaconMajor = beaconMajor;
    }

    public int getBeaconMinor() {
        return beaconMinor;
    }

    public void setBeaconMinor(int beaconMinor) {
        this.beaconMinor = beaconMinor;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }
}
