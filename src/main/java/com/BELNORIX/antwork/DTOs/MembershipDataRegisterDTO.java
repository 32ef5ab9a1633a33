/*
 * Adds an IsNewUser flag read by Gson to the inherited membership data; IsNewUser() and
 * getIsNewUser return the same field, and toString prints only this flag, not the inherited
 * values.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.base.DTOs.MembershipDataDTO;
import com.google.gson.annotations.SerializedName;

public class MembershipDataRegisterDTO extends MembershipDataDTO {


    @SerializedName("IsNewUser")
    private boolean IsNewUser;

    public boolean IsNewUser() {
        return IsNewUser;
    }

    public boolean getIsNewUser() {
        return IsNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        IsNewUser = isNewUser;
    }

    @Override
    public String toString() {
        return "MembershipDataRegisterDTO{" + "isNewUser='" + IsNewUser + "}";
    }
}
