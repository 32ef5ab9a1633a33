package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * One entry under a service group. Its type picks the screen that opens it: service details,
 * micro-subscription plans or a professional's profile, each loaded by the id.
 */
public class ServiceSubLevelDTO {

    /**
     * Read from the numeric ServiceType the server sends.
     */
    public enum ServiceType {
        @SerializedName("1")
        SERVICE,
        @SerializedName("2")
        MICROSUBSCRIPTION_PRODUCT,
        @SerializedName("3")
        PROFESSIONAL
    }

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("SubTitle")
    private String subTitle;

    @SerializedName("ServiceType")
    private ServiceType serviceType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }
}
