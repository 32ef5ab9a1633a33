/*
 * Gson-mapped country name and id, with an isEnabled flag that has no JSON name annotation and
 * starts true.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class CountryDTO
{
    @SerializedName("Name")
    public String name;

    @SerializedName("CountryId")
    public int countryId;

    public boolean isEnabled = true;

    public String getName()
    {
        return name;
    }

    public int getCountryId()
    {
        return countryId;
    }
}
