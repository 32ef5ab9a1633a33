/*
 * Read-only description of a stored file: its id, owner user id, display name and URL, as mapped
 * from JSON.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class AntworkFileDTO {

    @SerializedName("AntworkFileId")
    private int antworkFileId;
    @SerializedName("UserId")
    private int userId;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("FileUrl")
    private String fileUrl;

    /**
     * Public no-arg constructor leaves the ids at 0 and the strings null until deserialization
     * fills them.
     */
    public AntworkFileDTO() {
    }

    public int getAntworkFileId() {
        return antworkFileId;
    }

    public int getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
