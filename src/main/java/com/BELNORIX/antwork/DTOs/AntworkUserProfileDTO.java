/*
 * User profile that extends the base profile with a raw JSON string of extended properties and
 * chat credentials, each mapped from a JSON key. equals compares profiles only by fields read from
 * the base class. The nested ExtendedPropsProfile declares the keys that string may hold, but no
 * code here turns the string into one.
 */
package com.BELNORIX.antwork.DTOs;

import android.text.TextUtils;

import com.BELNORIX.base.DTOs.UserProfileDTO;
import com.google.gson.annotations.SerializedName;

public class AntworkUserProfileDTO extends UserProfileDTO {

    /**
     * Stored as raw JSON text, not an object; parsing it into ExtendedPropsProfile is left to
     * callers.
     */
    @SerializedName("ProfileExtendedPropsJSONStringData")
    private String extendedPropsProfile;

    @SerializedName("ChatUserName")
    private String chatUsername;

    /**
     * Held as a plain String in memory and returned as is by a public getter.
     */
    @SerializedName("ChatPassword")
    private String chatPassword;

    public String getExtendedPropsProfile() {
        return extendedPropsProfile;
    }

    public String getChatUsername() {
        return chatUsername;
    }

    public String getChatPassword() {
        return chatPassword;
    }

    /**
     * Equal when first, last and display name, photo and country id all match; chat credentials
     * and extended props are ignored. Null names or photos match only null. Objects of any other
     * type fall back to super.equals.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument goes on to super.equals.
        if(obj instanceof AntworkUserProfileDTO) {
            AntworkUserProfileDTO otherProfile = (AntworkUserProfileDTO) obj;

            // TextUtils.equals checks reference equality first and then String.equals, so two
            // nulls match and null never matches a string.
            return(
                TextUtils.equals(getFirstName(), otherProfile.getFirstName())
                    && TextUtils.equals(getLastName(), otherProfile.getLastName())
                    && TextUtils.equals(getDisplayName(), otherProfile.getDisplayName())
                    && TextUtils.equals(getPhoto(), otherProfile.getPhoto())
                    && getCountryId() == otherProfile.getCountryId()
            );
        }
        return super.equals(obj);
    }

    /**
     * Inner class, so building one by hand needs an enclosing profile; companyName has a getter
     * but no setter.
     */
    public class ExtendedPropsProfile {
        @SerializedName("Phone")
        private String phone;

        @SerializedName("Location")
        private String location;

        @SerializedName("CompanyId")
        private int companyId;

        @SerializedName("CompanyName")
        private String companyName;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
