package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of accesscontrol/UseDayAccess.
 */
public class UseDayAccessDTO {

    /**
     * Shown instead of the default message when not empty.
     */
    @SerializedName("SuccessMessage")
    private String successMessage;

    public String getSuccessMessage() {
        return successMessage;
    }
}
