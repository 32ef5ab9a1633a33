/*
 * Holds a service category's id and name as Gson reads them from the "Id" and "Name" JSON keys.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class ServiceListCategoryDTO {
    @SerializedName(value = "Id")
    public int id;

    @SerializedName(value = "Name")
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
