/*
 * Carries a device version check reply: whether an update exists, whether it is mandatory, and a
 * message; the two flags have no setters and stay false unless Gson fills them.
 */
package com.BELNORIX.base.DTOs;

import com.google.gson.annotations.SerializedName;

//AppDeviceVersionDTO data model
public class AppDeviceVersionDTO {

    @SerializedName("Update")
    private boolean Update;

    @SerializedName("MandatoryUpdate")
    private boolean MandatoryUpdate;

    @SerializedName("Message")
    private String message;

    public boolean isUpdate() {
        return Update;
    }

    public boolean isMandatoryUpdate() {
        return MandatoryUpdate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
