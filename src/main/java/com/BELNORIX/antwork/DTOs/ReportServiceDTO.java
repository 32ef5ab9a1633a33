/*
 * Holds the setup of a service-report page as Gson reads it: title, description, image, urgency
 * flag, request type, options and the space and object ids. Most fields are public and also have
 * accessors, so they can be changed either way. The option list is reachable only through its
 * getter.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReportServiceDTO {


    @SerializedName("WithUrgencyLevel")
    public boolean withUrgencyLevel;
    /**
     * The key "CustomRequestTypeId" is stored as requestTypeId.
     */
    @SerializedName("CustomRequestTypeId")
    public int requestTypeId;
    @SerializedName("Title")
    public String title;         // title for the page
    @SerializedName("Description")
    public String description;   // description for the page
    @SerializedName("ImageURL")
    public String imgURL;        // image URL for the page
    /**
     * The only private field, and it has a getter but no setter. It is null when the JSON has no
     * options.
     */
    @SerializedName("Options")
    private ArrayList<ReportServiceOption> lstReportServiceOptions;
    @SerializedName("SpaceId")
    public int spaceId;
    /**
     * The key "QRCodeBeaconId" is stored under the more general name relatedObjectId.
     */
    @SerializedName("QRCodeBeaconId")
    public int relatedObjectId;

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public int getRelatedObjectId() {
        return relatedObjectId;
    }

    public void setRelatedObjectId(int relatedObjectId) {
        this.relatedObjectId = relatedObjectId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRequestTypeId() {
        return requestTypeId;
    }

    public void setRequestTypeId(int requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ReportServiceOption> getLstReportServiceOptions() {
        return lstReportServiceOptions;
    }

    public String getImgURL() {
        return imgURL;
    }

    public boolean isWithUrgencyLevel() {
        return withUrgencyLevel;
    }
}
