/*
 * Holds a sign-in token, its expiry as text and a status message, mapped by Gson from the JSON
 * keys named in each annotation.
 */
package com.BELNORIX.base.DTOs;

import com.google.gson.annotations.SerializedName;

//MembershipDataDTO data model
public class MembershipDataDTO
{
    /**
     * Fields are public, so the accessors below are optional; direct access and accessors read the
     * same values.
     */
    @SerializedName("Token")
    public String Token;

    @SerializedName("TokenExpiry")
    public String TokenExpiry;

    @SerializedName("StatusMessage")
    public String StatusMessage;

    public MembershipDataDTO()
    {
    }

    public String getToken ()
    {
        return Token;
    }

    public void setToken (String Token)
    {
        this.Token = Token;
    }

    public String getTokenExpiry ()
    {
        return TokenExpiry;
    }

    public void setTokenExpiry (String TokenExpiry)
    {
        this.TokenExpiry = TokenExpiry;
    }

    public String getStatusMessage ()
    {
        return StatusMessage;
    }

    public void setStatusMessage (String StatusMessage)
    {
        this.StatusMessage = StatusMessage;
    }

    /**
     * Prints field names in lower camel case, which differ from the JSON keys.
     */
    @Override
    public String toString()
    {
        return "MembershipDataDTO{" +
                "token='" + Token + '\'' +
                ", tokenExpiry='" + TokenExpiry + '\'' +
                ", statusMessage='" + StatusMessage + '\'' +
                '}';
    }
}
