package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A category of a shop's items (pos/GetPOSItems): the group rows of the order list.
 */
public class OrderCategoryDTO {

    @SerializedName("CategoryName")
    private String categoryName;

    @SerializedName("Items")
    private ArrayList<OrderItemDTO> lstItems;

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<OrderItemDTO> getLstItems() {
        return lstItems;
    }
}
