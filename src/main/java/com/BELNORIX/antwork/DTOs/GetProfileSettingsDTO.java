/*
 * Profile settings parsed by Gson from the JSON keys named in each SerializedName, covering
 * contact details, social handles, job and company data, counts and flags. Most fields are only
 * read through getters. Company, company description, industry and its id, job title and its id,
 * cover photo, tagline and visibility also have setters for edits after parsing. Two getters
 * compute rather than return: getExtendedProperties guards and casts an untyped field, and getName
 * picks the first non-empty social username.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class GetProfileSettingsDTO {

    /**
     * Declared Object, so Gson turns a JSON object here into a LinkedTreeMap, the type that
     * getExtendedProperties casts to.
     */
    @SerializedName("ExtendedProperties")
    private Object extendedProperties;

    @SerializedName("Email")
    private String email;

    @SerializedName("FullName")
    private String fullName;

    @SerializedName("CoverPhotoUrl")
    private String coverPhotoUrl;

    @SerializedName("FacebookUsername")
    private String facebookUsername;

    @SerializedName("InstagramUsername")
    private String instagramUsername;

    @SerializedName("LinkedInUsername")
    private String linkedInUsername;

    @SerializedName("Phone")
    private String Phone;

    @SerializedName("Company")
    private String company;

    @SerializedName("JobTitle")
    private String jobTitle;

    @SerializedName("WebsiteUrl")
    private String websiteUrl;

    @SerializedName("Industry")
    private String industry;

    /**
     * Missing boolean keys leave isPublic and isMentor false, and missing int keys leave ids and
     * counts at 0, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("IsPublic")
    private boolean isPublic;

    @SerializedName("Location")
    private String location;

    @SerializedName("TwitterHandle")
    private String twitterHandle;

    @SerializedName("NumberOfBookings")
    private int numberOfBookings;

    @SerializedName("NumberOfMessages")
    private int numberOfMessages;

    @SerializedName("Tagline")
    private String tagline;

    /**
     * countryId is an int id while ISO2 holds a separate code string, and this class does not
     * check that the two agree.
     */
    @SerializedName("CountryId")
    private int countryId;

    @SerializedName("IndustryId")
    private int industryId;

    /**
     * Id fields such as industryId and jobTitleId sit beside their text counterparts industry and
     * jobTitle. The setters change each independently, so updating one does not update the other.
     */
    @SerializedName("JobTitleId")
    private int jobTitleId;

    @SerializedName("CompanyDescription")
    private String companyDescription;

    @SerializedName("IsMentor")
    private boolean isMentor;

    @SerializedName("JobTypeId")
    private int jobTypeId;

    @SerializedName("ProfessionalRole")
    private String professionalRole;

    @SerializedName("MentorAreas")
    private String mentorAreas;

    @SerializedName("ISO2")
    private String ISO2;

    /**
     * Returns a fresh empty map when the value is null or absent, so callers need no null check,
     * but entries put into that map are not kept on this object. Otherwise it casts the stored
     * value, which assumes the JSON held an object, and the String type arguments are not checked
     * at run time.
     */
    public LinkedTreeMap<String, String> getExtendedProperties(){
        if (extendedProperties == null)
            return new LinkedTreeMap<>();
        return (LinkedTreeMap<String, String>) extendedProperties;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public int getJobTitleId() {
        return jobTitleId;
    }

    public void setJobTitleId(int jobTitleId) {
        this.jobTitleId = jobTitleId;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getLocation() {
        return location;
    }

    public int getJobTypeId() {
        return jobTypeId;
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

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getPhone() {
        return Phone;
    }

    public int getCountryId() { return countryId; }

    public String getJobTitle() { return jobTitle; }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    /**
     * Picks a display name from the social usernames in a fixed order (Facebook, then LinkedIn,
     * then Instagram), skipping any that AntworkAppHelper.isStringNullOrEmpty reports as null or
     * empty. For example, facebookUsername "" with linkedInUsername "li_user" gives "li_user".
     * twitterHandle, fullName and email are never consulted.
     */
    public String getName(){
        if(!AntworkAppHelper.isStringNullOrEmpty(facebookUsername)){
            return facebookUsername;
        }else if(!AntworkAppHelper.isStringNullOrEmpty(linkedInUsername)){
            return linkedInUsername;
        }else if(!AntworkAppHelper.isStringNullOrEmpty(instagramUsername)){
            return instagramUsername;
        }else{
            // When all three usernames are empty the result is an empty string, never null, so
            // callers can display it directly.
            return "";
        }
    }

    public boolean isMentor() {
        return isMentor;
    }

    public String getProfessionalRole() {
        return professionalRole;
    }

    public String getMentorAreas() {
        return mentorAreas;
    }

    public String getISO2() {
        return ISO2;
    }

    public String getEmail() {
        return email;
    }

}
