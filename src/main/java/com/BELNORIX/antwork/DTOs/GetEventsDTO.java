/*
 * Read-only event record parsed by Gson, holding an id, name, description, date range, image URL,
 * type and last-modified value exactly as delivered.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetEventsDTO {

    @SerializedName("EventId")
    private int eventId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    /**
     * FromDate and ToDate stay raw strings, and no parsing or time zone handling happens in this
     * class, so callers have to parse them.
     */
    @SerializedName("FromDate")
    private String fromDate;

    @SerializedName("ToDate")
    private String toDate;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("EventType")
    private String eventType;

    /**
     * The JSON key is "LastModified" while the field and getter say lastModifiedDate, and renaming
     * the field leaves the key unchanged because SerializedName fixes it.
     */
    @SerializedName("LastModified")
    private String lastModifiedDate;

    public int getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEventType() { return eventType; }

    public String getLastModifiedDate() { return lastModifiedDate; }
}
