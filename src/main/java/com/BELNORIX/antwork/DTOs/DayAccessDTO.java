/*
 * Read-only holder for the QRCode string from a day-access JSON response.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class DayAccessDTO
{
    @SerializedName("QRCode")
    private String QRCode;

    public String getQRCode()
    {
        return QRCode;
    }
}
