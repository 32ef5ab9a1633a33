/*
 * Carries two hash-key strings, current and new, under the JSON keys CurrentHashKey and
 * NewHashKey. The setters store any value, null included, with no checks.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class AddLinkedAccountDTO {
    @SerializedName("CurrentHashKey")
    private String currentHashKey;

    @SerializedName("NewHashKey")
    private String newHashKey;

    public String getCurrentHashKey() {
        return currentHashKey;
    }

    public void setCurrentHashKey(String currentHashKey) {
        this.currentHashKey = currentHashKey;
    }

    public String getNewHashKey() {
        return newHashKey;
    }

    public void setNewHashKey(String newHashKey) {
        this.newHashKey = newHashKey;
    }
}
