/*
 * Holds a phone extension record as Gson reads it. This covers its identifiers, credentials,
 * status, active flag and the list of company extensions. Every field comes from a capitalized
 * JSON key, and callers use paired getters and setters with no checks or derived values.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PBXExtensionDTO {
    /**
     * The numeric identifier of the record, kept apart from the extension string below.
     */
    @SerializedName("ExtensionId")
    private int extensionId;
    @SerializedName("Extension")
    private String extension;
    @SerializedName("FullExtension")
    private String fullExtension;
    /**
     * The password is kept as an ordinary String in memory and returned unchanged by getPassword.
     */
    @SerializedName("Password")
    private String password;
    /**
     * A numeric code whose meaning this class leaves to its callers, and it is 0 when the key is
     * missing.
     */
    @SerializedName("ExtensionCreateStatus")
    private int extensionCreateStatus;
    @SerializedName("Active")
    private boolean active;
    /**
     * The field name starts with a lowercase p, which is why the accessors are named getpBXUserId
     * and setpBXUserId.
     */
    @SerializedName("PBXUserId")
    private int pBXUserId;
    /**
     * Null when the JSON has no "CompanyExtensions" key. The getter returns the list itself, so a
     * caller that changes it changes this object.
     */
    @SerializedName("CompanyExtensions")
    private ArrayList<String> companyExtensions;

    public int getExtensionId() {
        return extensionId;
    }

    public void setExtensionId(int extensionId) {
        this.extensionId = extensionId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFullExtension() {
        return fullExtension;
    }

    public void setFullExtension(String fullExtension) {
        this.fullExtension = fullExtension;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getExtensionCreateStatus() {
        return extensionCreateStatus;
    }

    public void setExtensionCreateStatus(int extensionCreateStatus) {
        this.extensionCreateStatus = extensionCreateStatus;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getpBXUserId() {
        return pBXUserId;
    }

    public void setpBXUserId(int pBXUserId) {
        this.pBXUserId = pBXUserId;
    }

    public ArrayList<String> getCompanyExtensions() {
        return companyExtensions;
    }

    public void setCompanyExtensions(ArrayList<String> companyExtensions) {
        this.companyExtensions = companyExtensions;
    }
}
