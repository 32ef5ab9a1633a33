package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feature of a resource (Features of GetResourcesDTO and ScannedResourceDTO).
 */
public class ResourceFeaturesDTO implements Serializable {

    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }
}
