/*
 * Carries the action type and success message that Gson reads from the "ActionType" and
 * "SuccessMessage" keys of a scanner response.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class ResourceQRScannerDTO {

    @SerializedName("SuccessMessage") private String successMessage;
    @SerializedName("ActionType") private String actionType;

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
    }

    public String getActionType() {
        return actionType;
    }
}
