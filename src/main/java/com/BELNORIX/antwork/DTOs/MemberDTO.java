package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A community member (community member lists, community/GetMember, company employees) and a
 * booking invitee. A guest invitee has only an email and user id 0. Serializable because the
 * members tag input saves its tokens. The selected flag is row state on screen only.
 */
public class MemberDTO implements Serializable {

    @SerializedName("UserId")
    private int userId;

    @SerializedName("FullName")
    private String fullName;

    @SerializedName("Email")
    private String email;

    /**
     * A URL containing "no-img.png" means the member has no photo.
     */
    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("JobTitle")
    private String jobTitle;

    @SerializedName("Tagline")
    private String tagline;

    /**
     * Boxed: null when the member belongs to no company.
     */
    @SerializedName("CompanyId")
    private Integer companyId;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("CompanyDescription")
    private String companyDescription;

    @SerializedName("ChatUserName")
    private String chatUserName;

    @SerializedName("FacebookURL")
    private String facebookURL;

    @SerializedName("TwitterURL")
    private String twitterURL;

    @SerializedName("LinkedInURL")
    private String linkedInURL;

    @SerializedName("InstagramURL")
    private String instagramURL;

    private transient boolean isSelected;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getTagline() {
        return tagline;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public String getTwitterURL() {
        return twitterURL;
    }

    public String getLinkedInURL() {
        return linkedInURL;
    }

    public String getInstagramURL() {
        return instagramURL;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
