/*
 * Carries a QR-code beacon id and its description from JSON. It has getters only, so values arrive
 * through deserialization.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class CheckBeaconCustomParam {

    @SerializedName("QRCodeBeaconId")
    private int qrCodeBeaconId;

    @SerializedName("Description")
    private String description;

    public int getQrCodeBeaconId() {
        return qrCodeBeaconId;
    }

    public String getDescription() {
        return description;
    }
}
