/*
 * Holds a resource booking invitation as Gson reads it: the resource, its location and time, the
 * organizer's name, and the invited users and emails. Fields are read through getters, although
 * some are also public. The inner class describes each invited user. The date and time values stay
 * as raw strings, and onDateTimeDisplay carries ready-made text alongside them.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResourceBookingInvitesDTO {


    @SerializedName("ResourceName")
    public String resourceName;
    @SerializedName("ResourceTypeName")
    public String resourceTypeName;
    /**
     * The JSON key is spelled "ResourceCapcity" and must stay that way to match the server. The
     * count is 0 when the key is missing.
     */
    @SerializedName("ResourceCapcity")
    public int resourceCapacity;
    @SerializedName("Location")
    public String location;
    @SerializedName("UserName")
    public String userName;
    /**
     * The date and the two times are kept as strings exactly as the server sends them, so no
     * parsing happens here.
     */
    @SerializedName("OnDate")
    public String onDate;
    @SerializedName("FromTime")
    public String fromTime;
    @SerializedName("ToTime")
    public String toTime;
    /**
     * Each element is an instance of the inner class below. The list is null when the key is
     * missing.
     */
    @SerializedName("InvitedUsers")
    public ArrayList<ResourceBookingInviteUserDTO> invitedUsers;
    /**
     * Display text kept alongside the raw date and time fields, and nothing here derives one from
     * the other.
     */
    @SerializedName("OnDateTimeDisplay")
    private String onDateTimeDisplay;
    @SerializedName("Address")
    private String address;
    @SerializedName("ImageURL")
    private String imageUrl;
    /**
     * Invited email addresses kept apart from the invitedUsers list. Null when the key is missing.
     */
    @SerializedName("InvitedEmails")
    private ArrayList<String> invitedEmails;


    /**
     * Returns the list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<ResourceBookingInviteUserDTO> getInvitedUsers() {
        return invitedUsers;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceTypeName() {
        return resourceTypeName;
    }

    public int getResourceCapacity() {
        return resourceCapacity;
    }

    public String getLocation() {
        return location;
    }

    public String getUserName() {
        return userName;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public ArrayList<String> getInvitedEmails() {
        return invitedEmails;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getOnDateTimeDisplay() {
        return onDateTimeDisplay;
    }


    /**
     * A non-static inner class, so in Java code each instance is tied to an enclosing
     * ResourceBookingInvitesDTO.
     */
    public class ResourceBookingInviteUserDTO {



        @SerializedName("UserId")
        private int userId;
        /**
         * The id of this invitation row, kept apart from the invited user's own userId.
         */
        @SerializedName("ResourceBookingInviteId")
        private int resourceBookingInviteId;
        @SerializedName("UserName")
        private String userName;
        /**
         * The full name is sent separately from firstName and lastName, and nothing here joins or
         * checks them.
         */
        @SerializedName("FullName")
        private String fullName;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("JobTitle")
        private String jobTitle;
        @SerializedName("Company")
        private String company;
        @SerializedName("FirstName")
        private String firstName;
        @SerializedName("LastName")
        private String lastName;
        /**
         * The key "IsExists" is stored as exist and read through isExists. It is false when the
         * key is missing.
         */
        @SerializedName("IsExists")
        private boolean exist;

        public String getUserName() {
            return userName;
        }

        public int getResourceBookingInviteId() {
            return resourceBookingInviteId;
        }

        public String getFullName() {
            return fullName;
        }

        public int getUserId() {
            return userId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public String getCompany() {
            return company;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public boolean isExists() {
            return exist;
        }
    }
}
