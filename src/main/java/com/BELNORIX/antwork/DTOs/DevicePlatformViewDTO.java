/*
 * Pairs a device platform string with the LockedViewsDTO entries listed for it, as a Gson-mapped
 * bean with plain getters and setters.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DevicePlatformViewDTO
{
    @SerializedName("DevicePlatform")
    private String devicePlatform;

    /**
     * Null when the JSON has no Views key; the setter swaps in the given list reference.
     */
    @SerializedName("Views")
    private ArrayList<LockedViewsDTO> lockedViews;

    public String getDevicePlatform()
    {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform)
    {
        this.devicePlatform = devicePlatform;
    }

    public ArrayList<LockedViewsDTO> getLockedViews()
    {
        return lockedViews;
    }

    public void setLockedViews(ArrayList<LockedViewsDTO> lockedViews)
    {
        this.lockedViews = lockedViews;
    }
}
