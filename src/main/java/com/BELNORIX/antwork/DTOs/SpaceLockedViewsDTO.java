/*
 * Holds a space's id and its views grouped by device platform, as Gson reads them. getLockedViews
 * picks the LockedViewsDTO list of the entry whose platform is the Android constant.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SpaceLockedViewsDTO implements Serializable {

    @SerializedName("SpaceId") private int spaceId;
    @SerializedName("DevicePlatformViews") private ArrayList<DevicePlatformViewDTO> devicePlatformViewDTOS;
    /**
     * Matched with equals, so the case must agree exactly: "android" would not match "ANDROID".
     */
    private final String DEVICE_TYPE_ANDROID = "ANDROID";

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public ArrayList<DevicePlatformViewDTO> getDevicePlatformViewDTOS() {
        return devicePlatformViewDTOS;
    }

    public void setDevicePlatformViewDTOS(ArrayList<DevicePlatformViewDTO> devicePlatformViewDTOS) {
        this.devicePlatformViewDTOS = devicePlatformViewDTOS;
    }

    /**
     * Scans the entries in order and returns the locked views of the first one whose platform
     * equals "ANDROID", or null when no entry matches. The loop needs the list to be non-null and
     * each platform value to be non-null.
     */
    public ArrayList<LockedViewsDTO> getLockedViews(){
        for (DevicePlatformViewDTO devicePlatformViewDTO : devicePlatformViewDTOS) {
            if (devicePlatformViewDTO.getDevicePlatform().equals(DEVICE_TYPE_ANDROID)){
                return devicePlatformViewDTO.getLockedViews();
            }
        }
        return null;
    }
}
