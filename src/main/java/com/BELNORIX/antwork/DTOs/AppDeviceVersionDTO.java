/*
 * Two flags from a version check reply, Update and MandatoryUpdate; each reads false when its key
 * is missing, and neither has a setter.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class AppDeviceVersionDTO {

    @SerializedName("Update")
    private boolean Update;

    @SerializedName("MandatoryUpdate")
    private boolean MandatoryUpdate;

    public boolean isUpdate() {
        return Update;
    }

    public boolean isMandatoryUpdate() {
        return MandatoryUpdate;
    }
}
