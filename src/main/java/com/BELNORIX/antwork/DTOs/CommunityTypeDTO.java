package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * A member category of the community filter (community/GetMemberFilterCategories). Fields are
 * public because the bottom sheet picker reads "id" and "name" by reflection.
 */
public class CommunityTypeDTO {

    @SerializedName("Id")
    public int id;

    @SerializedName("Name")
    public String name;
}
