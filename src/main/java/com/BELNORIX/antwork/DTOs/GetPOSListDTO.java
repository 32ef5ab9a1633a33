/*
 * Point-of-sale entry with public fields plus getters and setters. Gson fills the five annotated
 * fields from JSON, while the two UI_ ints are set only through their setters or direct field
 * access.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetPOSListDTO {

    /**
     * posId is a String from JSON and is kept apart from the int UI_posId; neither is derived from
     * the other here.
     */
    @SerializedName("PosId")
    public String posId;

    @SerializedName("Label")
    public String label;

    @SerializedName("SpaceId")
    public int spaceId;

    @SerializedName("SpaceName")
    public String spaceName;

    @SerializedName("Location")
    public String location;

    /**
     * With no SerializedName, Gson maps these only from keys spelled exactly like the field names,
     * so after a normal parse they stay 0 until set.
     */
    public int UI_spaceId;

    public int UI_posId;

    public String getPosId() { return posId; }

    public void setPosId(String posId) { this.posId = posId; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public int getUI_posId() { return UI_posId; }

    public void setUI_posId(int UI_posId) { this.UI_posId = UI_posId; }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getUI_spaceId() {
        return UI_spaceId;
    }

    public void setUI_spaceId(int UI_spaceId) {
        this.UI_spaceId = UI_spaceId;
    }
}
