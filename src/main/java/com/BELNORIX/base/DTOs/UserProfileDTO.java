/*
 * Gson fills this read-only profile from server JSON, matching each private field to the key in
 * its SerializedName; nothing sets it after parsing.
 */
package com.BELNORIX.base.DTOs;

import com.google.gson.annotations.SerializedName;

//UserProfileDTO: the member's profile as the server sends it
public class UserProfileDTO {

    /**
     * An int, like CountryId, so a response lacking the key leaves 0 here rather than null, and 0
     * cannot be told apart from a missing value.
     */
    @SerializedName("UserID")
    private int UserID;

    @SerializedName("Email")
    private String Email;

    @SerializedName("FirstName")
    private String FirstName;

    @SerializedName("LastName")
    private String LastName;

    @SerializedName("DisplayName")
    private String DisplayName;

    @SerializedName("Photo")
    private String Photo;

    @SerializedName("CountryId")
    private int CountryId;

    public int getUserID() {
        return UserID;
    }

    public String getEmail() {
        return Email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getPhoto() {
        return Photo;
    }

    public int getCountryId() {
        return CountryId;
    }
}
