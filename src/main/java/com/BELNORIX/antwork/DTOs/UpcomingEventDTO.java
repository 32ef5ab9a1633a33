/*
 * Describes one event as Gson reads it from JSON, including nested lists of occurrence dates,
 * bookings, tags, prices and related events. The from, to and default dates are stored as strings.
 * Their getters parse them with the shared event formatter when the text holds an am or pm marker,
 * or as ISO text otherwise, and return the ISO form of the result. The DateTime setters store
 * toString output, which takes the ISO branch on the next read. The colour getters add a leading
 * hash, and two price lookups scan EventPrices by currency.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;

public class UpcomingEventDTO implements Serializable
{

    @SerializedName("EventId")
    private int objectId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("FromDate")
    private String fromDate;

    @SerializedName("ToDate")
    private String toDate;

    @SerializedName("DefaultDate")
    private String defaultDate;

    @SerializedName("EventType")
    private String eventType;

    @SerializedName("Location")
    private String location;

    /**
     * Boxed, so an absent Price stays null instead of becoming 0.
     */
    @SerializedName("Price")
    private Float price;

    @SerializedName("CurrencyId")
    private int currencyId;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    @SerializedName("CanBook")
    private boolean canBook;

    @SerializedName("IsBookable")
    private boolean isBookable;

    @SerializedName("IsFullyBooked")
    private boolean isFullyBooked;

    @SerializedName("IsBooked")
    private boolean isBooked;

    @SerializedName("CanCancel")
    private boolean canCancel;

    @SerializedName("CategoryId")
    private int categoryId;

    @SerializedName("CategoryName")
    private String categoryName;

    /**
     * Held without the leading hash; getCategoryColor adds it.
     */
    @SerializedName("CategoryColor")
    private String categoryColor;
    /**
     * Prefixes the stored value, so FF0000 becomes #FF0000; a null colour yields the fixed
     * fallback string instead.
     */
    public String getCategoryColor()
    {
        if(categoryColor!=null)
        {
            return "#" + categoryColor;
        }
        else
        {
            return "#62C5FA";
        }
    }

    /**
     * Follows the same rule as getCategoryColor, using the EventTypeColor value.
     */
    public String getEventTypeColor()
    {
        if(eventTypeColor!=null)
        {
            return "#" + eventTypeColor;
        }
        else
        {
            return "#62C5FA";
        }
    }


    public void setCategoryColor(String categoryColor)
    {
        this.categoryColor = categoryColor;
    }

    public void setEventTypeColor(String eventTypeColor)
    {
        this.eventTypeColor = eventTypeColor;
    }

    @SerializedName("EventTypeColor")
    private String eventTypeColor;


    @SerializedName("IsReservable")
    private boolean isReservable;

    @SerializedName("IsPublic")
    private boolean isPublic;

    public boolean isPoweredByAntwork()
    {
        return isPoweredByAntwork;
    }

    @SerializedName("IsPoweredByAntwork")
    private boolean isPoweredByAntwork;

    @SerializedName("BookingExternalLink")
    private String bookingExternalLink;


    @SerializedName("Tags")
    private ArrayList<EventTagDTO> lstTags;

    @SerializedName("EventPrices")
    private ArrayList<EventPriceDTO> lstEventPrices;


    public boolean isReservable() {
        return isReservable;
    }

    public void setReservable(boolean reservable) {
        isReservable = reservable;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The am/pm check lowercases first, so upper-case markers match too. A string ending in 10:30
     * PM goes through eventDateFormatter with English, so the marker parses whatever the device
     * locale is, while ISO text goes through the DateTime constructor. Either way the result is
     * DateTime.toString, an ISO string. fromDate must be non-null, and text the chosen parser
     * rejects makes Joda throw IllegalArgumentException.
     */
    public String getFromDate()
    {
        if (fromDate.toLowerCase().contains("am") || fromDate.toLowerCase().contains("pm"))
        {
            return AntworkAppHelper.eventDateFormatter.withLocale(Locale.ENGLISH).parseDateTime(fromDate).toString();
        } else
        {
            return new DateTime(fromDate).toString();

        }
    }

    /**
     * Stores the ISO text of the DateTime, so getFromDate reads it back through its ISO branch;
     * the argument must not be null.
     */
    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate.toString();
    }

    /**
     * Stores the text unparsed; it is only checked when getFromDate reads it.
     */
    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * Applies the same parsing rules as getFromDate to toDate.
     */
    public String getToDate()
    {
        if (toDate.toLowerCase().contains("am") || toDate.toLowerCase().contains("pm"))
        {
            return AntworkAppHelper.eventDateFormatter.withLocale(Locale.ENGLISH).parseDateTime(toDate).toString();
        } else
        {
            return new DateTime(toDate).toString();

        }
    }

    /**
     * Returns the raw stored text, without the parsing that getFromDate does.
     */
    public String getDefaultFromDate()
    {
        return fromDate;
    }
    public String getDefaultToDate()
    {
        return toDate;
    }
    public void setToDate(DateTime toDate) {
        this.toDate = toDate.toString();
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * Applies the same parsing rules as getFromDate to DefaultDate, which has only a String
     * setter.
     */
    public String getDefaultDate()
    {
        if (defaultDate.toLowerCase().contains("am") || defaultDate.toLowerCase().contains("pm"))
        {
            return AntworkAppHelper.eventDateFormatter.withLocale(Locale.ENGLISH).parseDateTime(defaultDate).toString();
        } else
        {
            return new DateTime(defaultDate).toString();
        }
    }

    public void setDefaultDate(String defaultDate) {
        this.defaultDate = defaultDate;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public boolean isCanBook() {
        return canBook;
    }

    public void setCanBook(boolean canBook) {
        this.canBook = canBook;
    }

    public boolean isBookable() {
        return isBookable;
    }

    public void setBookable(boolean bookable) {
        isBookable = bookable;
    }

    public boolean isFullyBooked() {
        return isFullyBooked;
    }

    public void setFullyBooked(boolean fullyBooked) {
        isFullyBooked = fullyBooked;
    }

    public boolean isBooked() {
        return isBooked;
    }

    public void setBooked(boolean booked) {
        isBooked = booked;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Read from the JSON key Bookings.
     */
    @SerializedName("Bookings")
    private ArrayList<UserDTO> lstUsers;

    public ArrayList<UserDTO> getLstUsers() {
        return lstUsers;
    }

    public void setLstUsers(ArrayList<UserDTO> lstUsers) {
        this.lstUsers = lstUsers;
    }

    @SerializedName("EventStatus")
    private String eventStatus;

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }


    /**
     * Nested events use this same class, so their dates follow the same parsing rules.
     */
    @SerializedName("RelatedEvents")
    private ArrayList<UpcomingEventDTO> lstRelatedEvents;

    public ArrayList<UpcomingEventDTO> getLstRelatedEvents() {
        return lstRelatedEvents;
    }

    public void setLstRelatedEvents(ArrayList<UpcomingEventDTO> lstRelatedEvents) {
        this.lstRelatedEvents = lstRelatedEvents;
    }

    @SerializedName("EventTypeId")
    private int eventTypeId;

    public int getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(int eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    @SerializedName("SpaceId")
    private int spaceId;

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }


    @SerializedName("EventOccurenceDates")
    private ArrayList<EventDateDTO> lstOccurenceDates;

    /**
     * Inner, non-static class, so any instance created in code needs an enclosing
     * UpcomingEventDTO; its times stay as unparsed strings.
     */
    public class EventDateDTO implements Serializable
    {
        @SerializedName("FromDateTime")
        private String fromDateTime;

        public String getToDateTime() {
            return ToDateTime;
        }

        public void setToDateTime(String toDateTime) {
            ToDateTime = toDateTime;
        }

        public String getFromDateTime() {
            return fromDateTime;
        }

        public void setFromDateTime(String fromDateTime) {
            this.fromDateTime = fromDateTime;
        }

        @SerializedName("ToDateTime")
        private String ToDateTime;
    }

    /**
     * Entry of the Bookings list, holding a booking id, names, email and a bookable flag;
     * eventBookingId has a getter but no setter.
     */
    public class UserDTO implements Serializable
    {
        public boolean isBookable() {
            return isBookable;
        }

        public void setBookable(boolean bookable) {
            isBookable = bookable;
        }

        public int getEventBookingId() {
            return eventBookingId;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        @SerializedName("EventBookingId")
        private int eventBookingId;

        @SerializedName("FirstName")
        private String firstName;

        @SerializedName("IsBookable")
        private boolean isBookable;

        @SerializedName("LastName")
        private String lastName;

        @SerializedName("Email")
        private String email;
    }

    public ArrayList<EventDateDTO> getLstOccurenceDates() {
        return lstOccurenceDates;
    }

    public void setLstOccurenceDates(ArrayList<EventDateDTO> lstOccurenceDates) {
        this.lstOccurenceDates = lstOccurenceDates;
    }
    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<EventTagDTO> getLstTags()
    {
        return lstTags;
    }

    public void setLstTags(ArrayList<EventTagDTO> lstTags)
    {
        this.lstTags = lstTags;
    }

    /**
     * Has public fields plus accessors. Because the class is not static, the constructor needs an
     * enclosing event instance, written as event.new EventTagDTO(id, name).
     */
    public class EventTagDTO implements Serializable
    {
        @SerializedName("TagId")
        public int tagId;

        @SerializedName("Name")
        public String name;


        public EventTagDTO(int tagId, String name)
        {
            this.tagId = tagId;
            this.name = name;
        }


        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String getBookingExternalLink() {
        return bookingExternalLink;
    }

    public ArrayList<EventPriceDTO> getLstEventPrices() {
        return lstEventPrices;
    }

    /**
     * Scans the list in order and returns the first price whose currency id equals the argument.
     * It returns null when the list is null, empty or has no match, so callers must check.
     * Example: with prices in currency ids 1 and 2, getPrice(2) returns the second entry and
     * getPrice(3) returns null.
     */
    public EventPriceDTO getPrice(int currencyId)
    {
        EventPriceDTO eventPriceDTO  = null;

        // Checked before the loop, so a missing list yields null instead of failing inside the
        // for-each.
        if(AntworkAppHelper.isListNullOrEmpty(lstEventPrices))
        {
            return eventPriceDTO;
        }

        for(EventPriceDTO dto: lstEventPrices)
        {
            if(dto.getCurrencyId() == currencyId)
            {
                return dto;
            }
         }

        return  eventPriceDTO;
    }

    /**
     * Returns the first price whose currency is not the credit currency from Currency. It returns
     * null when the list is null or empty, or when every entry is in credit. With a credit entry
     * first and another currency second, the second entry is returned.
     */
    public EventPriceDTO getPriceDTO()
    {
        EventPriceDTO eventPriceDTO  = null;

        if(AntworkAppHelper.isListNullOrEmpty(lstEventPrices))
        {
            return eventPriceDTO;
        }

        for(EventPriceDTO dto: lstEventPrices)
        {
            if(dto.getCurrencyId() != Currency.getCreditCurrencyId())
            {
                return dto;
            }
        }

        return  eventPriceDTO;
    }
}
