package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * An event category of events/GetEventCategories. Fields are public because the bottom sheet
 * picker reads "eventCategoryId" and "name" by reflection.
 */
public class EventCategoryDTO {

    @SerializedName("EventCategoryId")
    public int eventCategoryId;

    @SerializedName("Name")
    public String name;

    public int getEventCategoryId() {
        return eventCategoryId;
    }

    public void setEventCategoryId(int eventCategoryId) {
        this.eventCategoryId = eventCategoryId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
