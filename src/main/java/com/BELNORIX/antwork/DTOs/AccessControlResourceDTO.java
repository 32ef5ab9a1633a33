/*
 * Holds access-control data as Gson maps it from JSON: a resource with its id, names, an office
 * flag and a list of access addresses. Each address carries its access type, whether access is
 * granted and the users who last changed it, as LastModifiedActionUserDTO entries.
 * AccessAddressPermissionHasAccess pairs an address id with a has-access flag under the same JSON
 * keys as the address fields, so one address's state can be sent without its other data. The two
 * nested listing types are inner classes and need an enclosing AccessControlResourceDTO to be
 * built by hand, while the permission type is static and stands alone.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Four of the five data fields are public, so callers may read or write them directly as well as
 * through the accessors; isOffice is reachable only through isOffice and setOffice.
 */
public class AccessControlResourceDTO {
    @SerializedName("ResourceName")
    public String resourceName;
    @SerializedName("ResourceDisplayName")
    public String displayName;
    @SerializedName("ResourceId")
    public int resourceId;
    @SerializedName("IsOffice")
    private boolean isOffice;
    @SerializedName("AccessAddresses")
    public ArrayList<AccessControlResourceAddressDTO> lstAccessAddresses;

    public String getResourceName() {
        return resourceName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public boolean isOffice() {
        return isOffice;
    }

    public void setOffice(boolean office) {
        isOffice = office;
    }

    public void setLstAccessAddresses(ArrayList<AccessControlResourceAddressDTO> lstAccessAddresses) {
        this.lstAccessAddresses = lstAccessAddresses;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Non-static inner class: building one in code takes an enclosing instance, as in resource.new
     * AccessControlResourceAddressDTO().
     */
    public class AccessControlResourceAddressDTO {
        @SerializedName("AccessResourceAddressId")
        private int accessResourceAddressId;
        @SerializedName("AccessResourceName")
        private String accessResourceName;
        @SerializedName("AccessResourceAddress")
        private String accessResourceAddress;
        @SerializedName("AddressAccessTypeId")
        private int addressAccessTypeId;
        @SerializedName("AddressAccessTypeName")
        private String addressAccessTypeName;
        /**
         * Read through isHasAccess; false when the key is absent.
         */
        @SerializedName("HasAccess")
        private boolean hasAccess;
        /**
         * Null rather than an empty list when the key is absent, so loops over it must check for
         * null first.
         */
        @SerializedName("LastModifiedActionUsers")
        private ArrayList<LastModifiedActionUserDTO> lastModifiedActionUsers;

        public ArrayList<LastModifiedActionUserDTO> getLastModifiedActionUsers() {
            return lastModifiedActionUsers;
        }

        public void setLastModifiedActionUsers(ArrayList<LastModifiedActionUserDTO> lastModifiedActionUsers) {
            this.lastModifiedActionUsers = lastModifiedActionUsers;
        }

        public String getAccessResourceAddress() {
            return accessResourceAddress;
        }

        public void setAccessResourceAddress(String accessResourceAddress) {
            this.accessResourceAddress = accessResourceAddress;
        }

        public int getAccessResourceAddressId() {
            return accessResourceAddressId;
        }

        public void setAccessResourceAddressId(int accessResourceAddressId) {
            this.accessResourceAddressId = accessResourceAddressId;
        }

        public String getAccessResourceName() {
            return accessResourceName;
        }

        public void setAccessResourceName(String accessResourceName) {
            this.accessResourceName = accessResourceName;
        }

        public String getAddressAccessTypeName() {
            return addressAccessTypeName;
        }

        public void setAddressAccessTypeName(String addressAccessTypeName) {
            this.addressAccessTypeName = addressAccessTypeName;
        }

        public int getAddressAccessTypeId() {
            return addressAccessTypeId;
        }

        public void setAddressAccessTypeId(int addressAccessTypeId) {
            this.addressAccessTypeId = addressAccessTypeId;
        }

        public boolean isHasAccess() {
            return hasAccess;
        }

        public void setHasAccess(boolean hasAccess) {
            this.hasAccess = hasAccess;
        }
    }

    /**
     * Also an inner class; each entry names one user tied to a change on an address, with
     * Statement kept as free text from the JSON.
     */
    public class LastModifiedActionUserDTO {
        @SerializedName("UserId")
        private int userId;
        @SerializedName("UserFirstName")
        private String userFirstName;
        @SerializedName("UserLastName")
        private String userLastName;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("Statement")
        private String statement;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserFirstName() {
            return userFirstName;
        }

        public void setUserFirstName(String userFirstName) {
            this.userFirstName = userFirstName;
        }

        public String getUserLastName() {
            return userLastName;
        }

        public void setUserLastName(String userLastName) {
            this.userLastName = userLastName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getStatement() {
            return statement;
        }

        public void setStatement(String statement) {
            this.statement = statement;
        }
    }

    /**
     * Static, so it can be built with its two-argument constructor alone. Its keys,
     * AccessResourceAddressId and HasAccess, match those in AccessControlResourceAddressDTO, so
     * values copy across one to one.
     */
    public static class AccessAddressPermissionHasAccess {
        @SerializedName("AccessResourceAddressId")
        private int accessResourceAddressId;
        @SerializedName("HasAccess")
        private boolean hasAccess;

        /**
         * Example: new AccessAddressPermissionHasAccess(12, true) serializes to an object with
         * AccessResourceAddressId 12 and HasAccess true.
         */
        public AccessAddressPermissionHasAccess(int accessResourceAddressId, boolean hasAccess) {
            this.accessResourceAddressId = accessResourceAddressId;
            this.hasAccess = hasAccess;
        }

        public int getAccessResourceAddressId() {
            return accessResourceAddressId;
        }

        public void setAccessResourceAddressId(int accessResourceAddressId) {
            this.accessResourceAddressId = accessResourceAddressId;
        }

        public boolean isHasAccess() {
            return hasAccess;
        }

        public void setHasAccess(boolean hasAccess) {
            this.hasAccess = hasAccess;
        }
    }
}
