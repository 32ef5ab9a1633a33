package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * One saved account of the account switcher, kept by AccountHelper as JSON in shared
 * preferences. The email identifies the account and the hash key lets the server log it in
 * again. The active flag marks the signed-in account on screen only and is never stored.
 */
public class AccountDTO {

    @SerializedName("Email")
    private String email;

    @SerializedName("HashKey")
    private String hashKey;

    private transient boolean isActive;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
