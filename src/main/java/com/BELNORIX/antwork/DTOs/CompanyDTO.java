/*
 * Holds a company record that Gson fills from the server's JSON, each private field bound to its
 * key by @SerializedName. There are only getters and no constructor, so the values come solely
 * from deserialization and the rest of the app reads them without changing them.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A company of the community (community/GetCompany, with its employees when WithEmployees is
 * sent). The social fields hold the full links that the profile opens.
 */
public class CompanyDTO {

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("LogoUrl")
    private String logoUrl;

    @SerializedName("WebsiteUrl")
    private String websiteUrl;

    @SerializedName("FacebookUsername")
    private String facebookUsername;

    @SerializedName("TwitterHandle")
    private String twitterHandle;

    @SerializedName("LinkedInUsername")
    private String linkedInUsername;

    @SerializedName("InstagramUsername")
    private String instagramUsername;

    /**
     * Stays null rather than empty when the response has no Employees key, because Gson leaves
     * unmatched fields at their default.
     */
    @SerializedName("Employees")
    private ArrayList<MemberDTO> lstEmployees;

    public String getCompanyName() {
        return companyName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getFacebookUsername() {
        return facebookUsername;
    }

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public String getLinkedInUsername() {
        return linkedInUsername;
    }

    public String getInstagramUsername() {
        return instagramUsername;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that edits the list changes this
     * object's employees.
     */
    public ArrayList<MemberDTO> getLstEmployees() {
        return lstEmployees;
    }
}
