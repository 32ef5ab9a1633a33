package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A campus or partner service (services/GetService) with its prices. DisplayType 1 shows the
 * prices as a table, 2 as a single-choice list and 3 as a multi-choice list. Serializable
 * because it goes to the request form in a Bundle.
 */
public class ServiceDTO implements Serializable {

    @SerializedName("ServiceId")
    private int serviceId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Title")
    private String title;

    @SerializedName("SubTitle")
    private String subTitle;

    @SerializedName("Description")
    private String description;

    @SerializedName("ContactUrl")
    private String contactUrl;

    @SerializedName("DisplayType")
    private int displayType;

    @SerializedName("IsRequestable")
    private boolean isRequestable;

    /**
     * JSON text of the request form's fields, handed to the form page as it is.
     */
    @SerializedName("RequestFormData")
    private String requestFormData;

    @SerializedName("IconURL")
    public String iconURL;

    @SerializedName("Prices")
    public ArrayList<ServicePriceDTO> prices;

    public int getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public int getDisplayType() {
        return displayType;
    }

    public boolean isRequestable() {
        return isRequestable;
    }

    public String getRequestFormData() {
        return requestFormData;
    }

    public ArrayList<ServicePriceDTO> getPrices() {
        return prices;
    }
}
