/*
 * Holds the details of a resource found by a scan, as Gson reads them from the named JSON keys.
 * These include its name, description, image, location, lists of features, rules, add-ons, uses
 * and booking periods, ids, availability window and minimum booking period. toResourceDTO copies
 * every field except minBookingPeriod into a new GetResourcesDTO, so the scanned resource can be
 * passed wherever that type is taken.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ScannedResourceDTO implements Serializable {

    @SerializedName("DisplayName") private String displayName;
    @SerializedName("Description") private String description;
    @SerializedName("ImageUrl") private String imgUrl;
    @SerializedName("Location") private String location;
    /**
     * Each list is null when its JSON key is missing, and toResourceDTO passes that null on
     * unchanged.
     */
    @SerializedName("Features") private ArrayList<ResourceFeaturesDTO> lstFeatures;
    @SerializedName("Rules") private ArrayList<String> lstRules;
    @SerializedName("BookingAddons") private ArrayList<String> lstBookingAddons;
    @SerializedName("UsedFor") private ArrayList<String> lstUsedFor;
    @SerializedName("BookingPeriods") private ArrayList<BookingPeriodDTO> lstBookingPeriods;
    /**
     * The three ids are public as well as having getters and setters, so they can be changed
     * directly without going through a setter.
     */
    @SerializedName("ResourceId") public int resourceId;
    @SerializedName("ResourceTypeId") public int resourceTypeId;
    @SerializedName("SpaceId") public int spaceId;
    @SerializedName("AvailableFromTime") private String availableFromTime;
    @SerializedName("AvailableToTime") private String availableToTime;
    /**
     * Boxed Float, so it is null when the key is missing; toResourceDTO does not pass it on.
     */
    @SerializedName("MinBookingPeriod") private Float minBookingPeriod;


    public String getAvailableFromTime() {
        return availableFromTime;
    }

    public void setAvailableFromTime(String availableFromTime) {
        this.availableFromTime = availableFromTime;
    }

    public String getAvailableToTime() {
        return availableToTime;
    }

    public void setAvailableToTime(String availableToTime) {
        this.availableToTime = availableToTime;
    }

    public Float getMinBookingPeriod() {
        return minBookingPeriod;
    }

    public void setMinBookingPeriod(Float minBookingPeriod) {
        this.minBookingPeriod = minBookingPeriod;
    }

    public int getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(int resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public ArrayList<BookingPeriodDTO> getLstBookingPeriods() {
        return lstBookingPeriods;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public ArrayList<String> getLstRules() {
        return lstRules;
    }

    public ArrayList<String> getLstUsedFor() {
        return lstUsedFor;
    }

    public ArrayList<String> getLstBookingAddons() {
        return lstBookingAddons;
    }

    public ArrayList<ResourceFeaturesDTO> getLstFeatures() {
        return lstFeatures;
    }

    /**
     * Fills a new GetResourcesDTO one field at a time. displayName becomes its name, imgUrl its
     * image URL and lstRules goes in through setRules. A field added to this class reaches the
     * result only if a matching setter call is added here.
     */
    public GetResourcesDTO toResourceDTO() {
        GetResourcesDTO resourcesDTO = new GetResourcesDTO();
        resourcesDTO.setResourceId(getResourceId());
        resourcesDTO.setResourceTypeId(getResourceTypeId());
        resourcesDTO.setSpaceId(getSpaceId());
        resourcesDTO.setName(getDisplayName());
        resourcesDTO.setLocation(getLocation());
        resourcesDTO.setImageUrl(getImgUrl());
        resourcesDTO.setDescription(getDescription());
        resourcesDTO.setAvailableFromTime(getAvailableFromTime());
        resourcesDTO.setAvailableToTime(getAvailableToTime());
        resourcesDTO.setLstBookingPeriods(getLstBookingPeriods());
        resourcesDTO.setRules(getLstRules());
        resourcesDTO.setLstBookingAddons(getLstBookingAddons());
        resourcesDTO.setLstUsedFor(getLstUsedFor());
        resourcesDTO.setLstFeatures(getLstFeatures());
        return resourcesDTO;
    }
}
