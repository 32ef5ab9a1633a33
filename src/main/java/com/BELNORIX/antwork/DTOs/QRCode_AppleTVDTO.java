/*
 * Holds the identifier read from the "AppleTVID" key of a scanned QR code response.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class QRCode_AppleTVDTO {
    /**
     * Null when the JSON has no "AppleTVID" key.
     */
    @SerializedName("AppleTVID")
    private String appleTVId;



    public String getAppleTVId() {
        return appleTVId;
    }

    public void setAppleTVId(String appleTVId) {
        this.appleTVId = appleTVId;
    }



}
