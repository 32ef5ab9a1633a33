/*
 * Holds one resource type, read from server JSON through Gson's @SerializedName mapping or built
 * locally with an in-memory image and a list of drawable resource ids. The field imgDrawable is
 * transient, so Gson skips it and it is set only through the constructors or the setter.
 * getDefaultOnDate combines the selected space's current time with the availability fields to
 * choose the default booking date. getDrawablesFromIds turns the stored id list into Drawables
 * through the given Context.
 */
package com.BELNORIX.antwork.DTOs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;

public class GetResourceTypesDTO {

    /**
     * Gson matches these keys case-sensitively, and the casing differs between fields
     * ("ResourceTypeId" against "requestTypeId"), so each key must match the JSON exactly as
     * written.
     */
    @SerializedName("ResourceTypeId")
    public int resourceTypeId;

    @SerializedName("requestTypeId")
    public int requestTypeId;

    @SerializedName("ResourceTypeCategoryId")
    public int resourceTypeCategoryId;

    @SerializedName("Name")
    public String name;

    @SerializedName("ImageUrl")
    public String imageUrl;

    @SerializedName("Title")
    public  String title;

    @SerializedName("subTitle")
    public  String subTitle;

    /**
     * Android resource ids, resolved to Drawables only when getDrawablesFromIds is called.
     */
    @SerializedName("lstDrawableIds")
    public ArrayList<Integer> lstDrawableIds;

    /**
     * Transient, so Gson neither writes nor fills it; items read from JSON keep this null unless
     * setImgDrawable is called.
     */
    public transient Drawable imgDrawable;

    /**
     * Declared as Object, so Gson fills it with whatever generic structure the JSON holds, such as
     * a map, a list or a primitive.
     */
    @SerializedName("Features")
    public Object features;

    @SerializedName("Description")
    public String description;

    @SerializedName("BookingPeriod")
    public String bookingPeriod;

    /**
     * getDefaultOnDate splits this and AvailableToTime on ":" and parses the first two parts as
     * hour and minute, so they need a form like "09:30".
     */
    @SerializedName("AvailableFromTime")
    public String availableFromTime;

    @SerializedName("AvailableToTime")
    public String availableToTime;

    /**
     * Boxed, so it can be null. getDefaultOnDate unboxes it whenever both availability times are
     * present, so it must be set in that case.
     */
    @SerializedName("MinBookingPeriod")
    public Float minBookingPeriod;

    /**
     * Gives Gson a no-argument constructor to create instances through.
     */
    public GetResourceTypesDTO() {
    }

    /**
     * Used for locally built items. Any field not passed in keeps its default value of 0 or null.
     */
    public GetResourceTypesDTO(int resourceTypeId, String name, String description, Drawable imgDrawable) {
        this.resourceTypeId = resourceTypeId;
        this.name = name;
        this.description = description;
        this.imgDrawable = imgDrawable;
    }

    public GetResourceTypesDTO(int resourceTypeId, int requestTypeId, String name, String description, Drawable imgDrawable) {
        this.resourceTypeId = resourceTypeId;
        this.requestTypeId = requestTypeId;
        this.name = name;
        this.description = description;
        this.imgDrawable = imgDrawable;
    }

    public GetResourceTypesDTO(int resourceTypeId, int requestTypeId, String name, String description, Drawable imgDrawable, ArrayList<Integer> lstDrawableIds) {
        this.resourceTypeId = resourceTypeId;
        this.requestTypeId = requestTypeId;
        this.name = name;
        this.description = description;
        this.imgDrawable = imgDrawable;
        this.lstDrawableIds = lstDrawableIds;
    }

    public GetResourceTypesDTO(int resourceTypeId, int requestTypeId, String name, String description, String title, Drawable imgDrawable, ArrayList<Integer> lstDrawableIds) {
        this.resourceTypeId = resourceTypeId;
        this.requestTypeId = requestTypeId;
        this.name = name;
        this.description = description;
        this.imgDrawable = imgDrawable;
        this.lstDrawableIds = lstDrawableIds;
        this.title = title;
    }

    public GetResourceTypesDTO(int resourceTypeId, int requestTypeId, String name, String description, String title, String subtitle, Drawable imgDrawable, ArrayList<Integer> lstDrawableIds) {
        this.resourceTypeId = resourceTypeId;
        this.requestTypeId = requestTypeId;
        this.name = name;
        this.description = description;
        this.imgDrawable = imgDrawable;
        this.lstDrawableIds = lstDrawableIds;
        this.title = title;
        this.subTitle = subtitle;
    }

    public int getRequestTypeId() {
        return requestTypeId;
    }

    public void setRequestTypeId(int requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public int getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(int resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Object getFeatures() {
        return features;
    }

    public void setFeatures(Object features) {
        this.features = features;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBookingPeriod() {
        return bookingPeriod;
    }

    public void setBookingPeriod(String bookingPeriod) {
        this.bookingPeriod = bookingPeriod;
    }

    public String getAvailableFromTime() {
        return availableFromTime;
    }

    public void setAvailableFromTime(String availableFromTime) {
        this.availableFromTime = availableFromTime;
    }

    public String getAvailableToTime() {
        return availableToTime;
    }

    public void setAvailableToTime(String availableToTime) {
        this.availableToTime = availableToTime;
    }

    public Float getMinBookingPeriod() {
        return minBookingPeriod;
    }

    public void setMinBookingPeriod(Float minBookingPeriod) {
        this.minBookingPeriod = minBookingPeriod;
    }

    public Drawable getImgDrawable() {
        return imgDrawable;
    }

    public void setImgDrawable(Drawable imgDrawable) {
        this.imgDrawable = imgDrawable;
    }

    // Today's date in the space's zone, moved to tomorrow when today's availability window has already passed.
    public String getDefaultOnDate(Context mContext) {

        // Current time in the zone of the space the user has selected, the base from which every
        // branch below works.
        DateTime spaceDateTime = AntworkAppHelper.getSpaceDateTimeNow(mContext,AntworkAppHelper.getSelectedSpaceId(mContext));
        Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
        // Both times are required. If either one is missing, the method skips any day shift and
        // returns today's date in the space.
        if (getAvailableToTime()!=null && getAvailableFromTime()!=null) {

            String cartAvailableFromTime = getAvailableFromTime();
            String cartAvailableToTime = getAvailableToTime();

            String[] avlFromTimeArray = cartAvailableFromTime.split(":");
            String[] avlToTimeArray = cartAvailableToTime.split(":");

            // Builds today's opening time. For example, "09:00" gives 09:00 on the space's current
            // calendar day.
            DateTime serviceAvailableFromDateTime = new DateTime(spaceDateTime.getYear(), spaceDateTime.getMonthOfYear(), spaceDateTime.getDayOfMonth(), Integer.parseInt(avlFromTimeArray[0]), Integer.parseInt(avlFromTimeArray[1]));

            // Joda's minus(long) subtracts a duration in milliseconds. The result marks the end of
            // the window; for "18:00" it sits just before 18:00.
            DateTime serviceAvailableToDateTime = new DateTime(spaceDateTime.getYear(), spaceDateTime.getMonthOfYear(), spaceDateTime.getDayOfMonth(), Integer.parseInt(avlToTimeArray[0]), Integer.parseInt(avlToTimeArray[1])).minus(getMinBookingPeriod().longValue());

            // Exact, case-sensitive comparison. getBookingPeriod() must not be null when both
            // times are set.
            if(getBookingPeriod().equals("Days")) {
                // For day bookings, once opening time has passed the default moves to tomorrow;
                // for example, with a 09:00 opening and a current time of 10:15 it becomes
                // tomorrow. The Day Access type, whose id comes from an integer resource, is
                // exempt and stays on today.
                if ((serviceAvailableFromDateTime.isBefore(spaceDateTime)) && (getResourceTypeId()!=mContext.getResources().getInteger(R.integer.ResourceType_Day_Access))){
                    spaceDateTime = spaceDateTime.plusDays(1);
                }
            }
            else {

                // For other periods, the default moves only after the end of the window. For
                // example, with an 18:00 close and a current time of 18:30, it moves to tomorrow.
                if (serviceAvailableToDateTime.isBefore(spaceDateTime)) {
                    spaceDateTime = spaceDateTime.plusDays(1);
                    System.out.println();
                }
            }
        }
        else {
            // Re-reads the current space time. The value matches the one taken at the start apart
            // from the time elapsed in between.
            spaceDateTime = AntworkAppHelper.getSpaceDateTimeNow(mContext,AntworkAppHelper.getSelectedSpaceId(mContext));

        }
        // Converts to the user's default zone before formatting, so the calendar day can change
        // when the two zones differ across midnight.
        spaceDateTime = AntworkAppHelper.getDateTimeWithDefaultUserZone(spaceDateTime);

        // Produces a four-digit year, then month and day with two digits each, joined by hyphens.
        return spaceDateTime.toString("yyyy-MM-dd", locale);
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Integer> getLstDrawableIds() {
        return lstDrawableIds;
    }

    public void setLstDrawableIds(ArrayList<Integer> lstDrawableIds) {
        this.lstDrawableIds = lstDrawableIds;
    }

    public int getResourceTypeCategoryId() {
        return resourceTypeCategoryId;
    }

    /**
     * Always returns a new list, which is empty when the id list is null or empty. Ids are
     * resolved in list order, and an id with no matching resource makes getDrawable throw
     * Resources.NotFoundException.
     */
    public ArrayList<Drawable> getDrawablesFromIds(Context mContext){
        ArrayList<Drawable> lstdrawable = new ArrayList<>();

        if (lstDrawableIds!=null && lstDrawableIds.size()>0){
            for (Integer drawableId : lstDrawableIds){
                lstdrawable.add(mContext.getResources().getDrawable(drawableId));
            }
        }
        return lstdrawable;
    }

}
