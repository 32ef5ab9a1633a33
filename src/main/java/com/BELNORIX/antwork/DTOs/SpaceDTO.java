/*
 * Holds one space as Gson reads it from JSON. It carries names, address forms, web and map links,
 * coordinates, opening hours, booking-hour settings, discount texts, the resource availability
 * window, image lists and a currency id, plus a selection flag. getPopupDescription returns the
 * features text as it stands when that text is present. Otherwise it loads a string resource
 * through the AntworkApplication singleton and formats it with the space name, so that path needs
 * the application instance to exist.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkApplication;
import com.BELNORIX.antwork.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SpaceDTO implements Serializable {

    @SerializedName("SpaceId") public int spaceId;
    @SerializedName("SpaceName") public String spaceName;
    @SerializedName("SpaceTimestamp") private String spaceTimestamp;
    /**
     * Boxed Double, so it is null when the JSON lacks the key.
     */
    @SerializedName("TimezoneUMTOffset") private Double timezoneUMTOffset;
    /**
     * The field name starts with a capital letter, but the annotation fixes the JSON key as
     * "Address", so the field name has no effect on parsing.
     */
    @SerializedName("Address")
    private String Address;
    @SerializedName("FullAddress") private String fullAddress;
    @SerializedName("GoogleMapsAddress") private String googleMapsAddress;
    @SerializedName("OpeningHours") private String openingHours;
    @SerializedName("Description") private String description;
    @SerializedName("ImageURL") private String imageUrl;
    @SerializedName("FacebookURL") private String facebookUrl;
    @SerializedName("GoogleMapsURL") private String googleMapsUrl;
    @SerializedName("WebsiteURL") private String websiteUrl;
    @SerializedName("LogoURL") private String logoUrl;
    /**
     * Coordinates are kept as the strings received; nothing in this class parses them into
     * numbers.
     */
    @SerializedName("Latitude") private String latitude;
    @SerializedName("Longitude") private String longitude;
    @SerializedName("Features") private String features;
    @SerializedName("FlexibleSpaces") private ArrayList<String> lstFlexibleSpaces;
    /**
     * These fields are floats and Gson can fill them with fractional hours, but their setters take
     * an int, so values set in code are whole numbers.
     */
    @SerializedName("FullDayBookingHours") private float fullDayBookingHours;
    @SerializedName("HalfDayBookingHours") private float halfDayBookingHours;
    @SerializedName("FullDayBookingDiscountDisplay") private String fullDayBookingDiscountDisplay;
    @SerializedName("HalfDayBookingDiscountDisplay") private String halfDayBookingDiscountDisplay;
    @SerializedName("ResourceAvailableFromTime") private String resourceAvailableFromTime;
    @SerializedName("ResourceAvailableToTime") private String resourceAvailableToTime;
    @SerializedName("SpaceImagesURL") private ArrayList<String> lstSpaceImageURLs;
    @SerializedName("SpaceCurrencyId") private int currencyId;
    /**
     * Has no annotation, so Gson would map it by the key "isSelected". It is a boxed Boolean that
     * starts as false; setSelected(null) is accepted, and getSelected then returns null.
     */
    private Boolean isSelected = false;

    public int getCurrencyId() {
        return currencyId;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int id) {
        this.spaceId = id;
    }

    public String getSpaceTimestamp() {
        return spaceTimestamp;
    }

    public void setSpaceTimestamp(String spaceTimestamp) {
        this.spaceTimestamp = spaceTimestamp;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public Double getTimezoneUMTOffset() {
        return timezoneUMTOffset;
    }

    public void setTimezoneUMTOffset(Double timezoneUMTOffset) {
        this.timezoneUMTOffset = timezoneUMTOffset;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
    }

    public String getGoogleMapsUrl() {
        return googleMapsUrl;
    }

    public void setGoogleMapsUrl(String googleMapsUrl) {
        this.googleMapsUrl = googleMapsUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns features when it is neither null nor empty, as AntworkAppHelper judges. In every
     * other case it returns the switch_location_success resource formatted with getSpaceName().
     * For example, features "Wi-Fi" gives "Wi-Fi", while null or "" features give the formatted
     * resource text.
     */
    public String getPopupDescription() {
        // This local variable shadows the description field, so the field's value plays no part in
        // the result.
        String description;
        if (!AntworkAppHelper.isStringNullOrEmpty(features)) {
            description = features;
        } else {
            // String.format ignores any unused arguments, so if the resource has no placeholder,
            // the space name simply does not appear.
            description = String.format(AntworkApplication.getInstance().getApplicationContext().getString(R.string.switch_location_success), getSpaceName());
        }

        return description;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public ArrayList<String> getLstFlexibleSpaces() {
        return lstFlexibleSpaces;
    }

    public void setLstFlexibleSpaces(ArrayList<String> lstFlexibleSpaces) {
        this.lstFlexibleSpaces = lstFlexibleSpaces;
    }

    public ArrayList<String> getLstSpaceImageURLs() {
        return lstSpaceImageURLs;
    }

    public void setLstSpaceImageURLs(ArrayList<String> lstSpaceImageURLs) {
        this.lstSpaceImageURLs = lstSpaceImageURLs;
    }

    public float getFullDayBookingHours() {
        return fullDayBookingHours;
    }

    public void setFullDayBookingHours(int fullDayBookingHours) {
        this.fullDayBookingHours = fullDayBookingHours;
    }

    public float getHalfDayBookingHours() {
        return halfDayBookingHours;
    }

    public void setHalfDayBookingHours(int halfDayBookingHours) {
        this.halfDayBookingHours = halfDayBookingHours;
    }

    public String getFullDayBookingDiscountDisplay() {
        return fullDayBookingDiscountDisplay;
    }

    public void setFullDayBookingDiscountDisplay(String fullDayBookingDiscountDisplay) {
        this.fullDayBookingDiscountDisplay = fullDayBookingDiscountDisplay;
    }

    public String getHalfDayBookingDiscountDisplay() {
        return halfDayBookingDiscountDisplay;
    }

    public void setHalfDayBookingDiscountDisplay(String halfDayBookingDiscountDisplay) {
        this.halfDayBookingDiscountDisplay = halfDayBookingDiscountDisplay;
    }

    public String getResourceAvailableFromTime() {
        return resourceAvailableFromTime;
    }

    public void setResourceAvailableFromTime(String resourceAvailableFromTime) {
        this.resourceAvailableFromTime = resourceAvailableFromTime;
    }

    public String getResourceAvailableToTime() {
        return resourceAvailableToTime;
    }

    public void setResourceAvailableToTime(String resourceAvailableToTime) {
        this.resourceAvailableToTime = resourceAvailableToTime;
    }

    public String getGoogleMapsAddress() {
        return googleMapsAddress;
    }
}
