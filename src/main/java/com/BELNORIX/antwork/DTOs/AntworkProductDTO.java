/*
 * Product as mapped from JSON: id, name, title, description, the space it belongs to and its list
 * of price options. It implements Serializable, and its list element type AntworkProductPriceDTO
 * and ArrayList are Serializable too, so Java serialization carries the product whole with its
 * prices.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AntworkProductDTO implements Serializable {
    @SerializedName("AntworkProductId")
    private int antworkProductId;
    @SerializedName("AntworkProductName")
    private String antworkProductName;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    /**
     * Read-only: there is no setter, so the value comes only from deserialization.
     */
    @SerializedName("SpaceId")
    private int spaceId;
    /**
     * Null when the JSON has no AntworkProductPrices key; the setter lets callers replace the
     * whole list.
     */
    @SerializedName("AntworkProductPrices")
    private ArrayList<AntworkProductPriceDTO> antworkProductPrices;

    public int getAntworkProductId() {
        return antworkProductId;
    }

    public void setAntworkProductId(int antworkProductId) {
        this.antworkProductId = antworkProductId;
    }

    public String getAntworkProductName() {
        return antworkProductName;
    }

    public void setAntworkProductName(String antworkProductName) {
        this.antworkProductName = antworkProductName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<AntworkProductPriceDTO> getAntworkProductPrices() {
        return antworkProductPrices;
    }

    public void setAntworkProductPrices(ArrayList<AntworkProductPriceDTO> antworkProductPrices) {
        this.antworkProductPrices = antworkProductPrices;
    }

    public int getSpaceId() {
        return spaceId;
    }


}
