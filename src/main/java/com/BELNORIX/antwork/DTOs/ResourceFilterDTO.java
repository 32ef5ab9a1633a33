/*
 * Pairs the available filters with the resource list from one Gson response under the keys
 * "Filter" and "List".
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResourceFilterDTO {

    /**
     * Both fields are package-private and have no setters, so deserialization is what fills them.
     * Each is null when its key is missing.
     */
    @SerializedName("Filter")
    ArrayList<GetFiltersDTO> lstFilters;
    @SerializedName("List")
    ArrayList<GetResourcesDTO> lstResources;


    public ArrayList<GetResourcesDTO> getLstResources(){
        return lstResources;
    }
    public ArrayList<GetFiltersDTO> getLstFilters(){
        return lstFilters;
    }

}
