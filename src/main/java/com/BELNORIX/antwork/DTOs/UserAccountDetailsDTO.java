package com.BELNORIX.antwork.DTOs;

/**
 * The header row of the account screen: name, job title and photo of the signed-in user, filled
 * in code as the profile requests return.
 */
public class UserAccountDetailsDTO {

    private String fullName;
    private String jobTitle;
    private String imgUrl;

    public UserAccountDetailsDTO(String fullName, String jobTitle, String imgUrl) {
        this.fullName = fullName;
        this.jobTitle = jobTitle;
        this.imgUrl = imgUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
