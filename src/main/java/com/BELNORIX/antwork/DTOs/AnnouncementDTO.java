package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * One announcement page of the home pager (community/GetAnnouncements). A tap opens ViewName
 * with the JSON ViewParams as its arguments, or else WebViewUrl in the browser.
 */
public class AnnouncementDTO {

    @SerializedName("Name")
    private String name;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("ViewName")
    private String viewName;

    /**
     * JSON object text, turned into a Bundle by the caller.
     */
    @SerializedName("ViewParams")
    private String viewParams;

    @SerializedName("WebViewUrl")
    private String webViewUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getViewName() {
        return viewName;
    }

    public String getViewParams() {
        return viewParams;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }
}
