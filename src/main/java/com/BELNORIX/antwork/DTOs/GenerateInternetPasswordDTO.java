/*
 * Holds one generated password string taken from JSON, with a getter and a setter.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GenerateInternetPasswordDTO
{
    @SerializedName("GeneratedPassword")
    private String generatedPassword;

    public String getGeneratedPassword()
    {
        return generatedPassword;
    }

    public void setGeneratedPassword(String generatedPassword)
    {
        this.generatedPassword = generatedPassword;
    }

}
