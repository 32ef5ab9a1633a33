/*
 * Holds a QR code beacon id and a message, both read by Gson and exposed only through getters.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class NeighborhoodPartnerDTO {

    @SerializedName("QRCodeBeaconId")
    private int qrCodeBeaconId;

    @SerializedName("Message")
    private String message;

    public int getQrCodeBeaconId() {
        return qrCodeBeaconId;
    }

    public String getMessage() {
        return message;
    }
}
