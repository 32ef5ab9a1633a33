/*
 * Adds a ValidSubscription flag to the base membership data; it reads false when the JSON omits
 * the key.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.base.DTOs.MembershipDataDTO;
import com.google.gson.annotations.SerializedName;

public class AntworkMembershipDataDTO extends MembershipDataDTO {
    @SerializedName("ValidSubscription")
    private boolean validSubscription;

    public boolean isValidSubscription() {
        return validSubscription;
    }
}
