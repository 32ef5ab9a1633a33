package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A group of campus services (services/GetServices for one category) with the services under
 * it.
 */
public class ServiceMetadataDTO {

    /**
     * The service categories the campus services screen can show. getValue() is the CategoryId
     * sent to the server.
     */
    public enum Type {
        BUSINESS_SUPPORT(1),
        WORKSPACE_SERVICES(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @SerializedName("Name")
    private String name;

    @SerializedName("SubTitle")
    private String subTitle;

    @SerializedName("LogoURL")
    private String logoURL;

    @SerializedName("Services")
    private ArrayList<ServiceSubLevelDTO> services;

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public ArrayList<ServiceSubLevelDTO> getServices() {
        return services;
    }
}
