package com.BELNORIX.base.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Picks the password and email validation message lists out of a model state object, using dotted
 * JSON keys that Gson matches exactly as written.
 */
public class ModelStateMessage {

    /**
     * Stays null when the response has no such key.
     */
    @SerializedName("mobileRegisterDTO.PortalPassword")
    private List<String> passwordErrors;

    @SerializedName("mobileForgetPasswordDTO.PortalEmail")
    private List<String> emailErrors;

    public List<String> getPasswordErrors() {
        return passwordErrors;
    }

    public List<String> getEmailErrors() {
        return emailErrors;
    }

    @Override
    public String toString() {
        return "ModelStateMessage{" +
                "passwordErrors=" + passwordErrors +
                ", emailErrors=" + emailErrors +
                '}';
    }
}
