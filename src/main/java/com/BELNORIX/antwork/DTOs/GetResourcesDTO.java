/*
 * Holds one bookable resource as read from a JSON response, with Gson mapping each annotated field
 * to its server key, plus unannotated fields the client sets while a booking is being chosen. Most
 * members are plain accessors. The lookups near the end walk the lists of booking periods, prices
 * and original prices to pick one entry by id or by currency. The period-price helpers first find
 * a BookingPeriodDTO through getBookingPeriodDTO and then ask it for a price, turning a missing
 * period or price into null or 0 by catching NullPointerException. clone makes a shallow copy, so
 * both copies share the same lists.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetResourcesDTO implements Serializable, Cloneable {

	/**
	 * Named int codes for the hourly, daily and monthly booking periods, declared out of numeric
	 * order: hourly is 1, daily 2, monthly 3.
	 */
	public static final int BOOKING_PERIOD_DAILY = 2;
	public static final int BOOKING_PERIOD_HOURLY = 1;
	public static final int BOOKING_PERIOD_MONTHLY = 3;

    @SerializedName("BuildingName")
    private String buildingName;
	
	@SerializedName("FloorName")
	private String floorName;

	@SerializedName("RoomName")
	private String roomName;
	
	/**
	 * resourceId and name are public, so other code can change them directly as well as through
	 * their setters.
	 */
	@SerializedName("ResourceId")
	public int resourceId;
	
	@SerializedName("Name")
	public String name;
	
	@SerializedName("DisplayName")
	private String displayName;
	
	@SerializedName("Description")
	private String description;
	
	@SerializedName("Location")
	private String location;
	
	@SerializedName("ResourceTypeId")
	private int resourceTypeId;
	
	@SerializedName("ResourceTypeName")
	private String resourceTypeName;
	
	@SerializedName("ResourceTypeColor")
	private String resourceTypeColor;
	
	@SerializedName("RequestablePriceLabel")
	private String requestablePriceLabel;
	
	/**
	 * The getter and setter hand over this same list object rather than a copy, so changes a
	 * caller makes to it show up here.
	 */
	@SerializedName("Bookings")
	private ArrayList<BookingDTO> bookings;
	
	@SerializedName("DailyBookings")
	private ArrayList<DailyBookingsDTO> dailyBookings;
	
	@SerializedName("Rules")
	private ArrayList<String> rules;
	
	@SerializedName("Capacity")
	private int capacity;
	
	@SerializedName("ResourceRequestFields")
	private String resourceRequestFields;
	
	/**
	 * Source for every period lookup below. The Java name differs from its JSON key
	 * "BookingPeriods", and its getter is getBookingPeriods. Order matters, because the "first
	 * available" helpers take index 0.
	 */
	@SerializedName("BookingPeriods")
	private ArrayList<BookingPeriodDTO> lstBookingPeriods;
	
	@SerializedName("AvailableFromTime")
	private String availableFromTime;

	@SerializedName("AvailableToTime")
	private String availableToTime;

	@SerializedName("ImageUrl")
	private String imageUrl;
	
	@SerializedName("SpaceName")
	private String SpaceName;
	
	@SerializedName("SpaceLogo")
	private String spaceLogo;
	
	@SerializedName("SpaceId")
	private int spaceId;
	
	/**
	 * A boxed Float, so it is null when the JSON carries no price; a caller that unboxes
	 * getPrice() to a float would then throw NullPointerException.
	 */
	@SerializedName("Price")
	private Float price;
	
	@SerializedName("CurrencySymbol")
	private String currencySymbol;
	
	@SerializedName("CurrencyName")
	private String currencyName;
	
	@SerializedName("IsRequestable")
	private boolean isRequestable;
	
	@SerializedName("IsBookable")
	private boolean isBookable;
	
	@SerializedName("IsFullDayAvailable")
	private boolean isFullDayAvailable;
	
	@SerializedName("IsHalfDayAvailable")
	private boolean isHalfDayAvailable;
	
	@SerializedName("HalfDayDiscount")
	private ArrayList<HalfFullDayDiscountDTO> halfDayDiscount;
	
	@SerializedName("FullDayDiscount")
	private ArrayList<HalfFullDayDiscountDTO> fullDayDiscount; 
	
	@SerializedName("HoursSelectedForBooking")
	private int hoursSelectedForBooking;

	/**
	 * Searched by the getPriceDTO overloads, either for a given currency id or for the first entry
	 * not in the credit currency.
	 */
	@SerializedName("Prices")
	private ArrayList<ResourcePriceDTO> lstPrices;
	
	@SerializedName("UsedFor")
	private ArrayList<String> lstUsedFor;
	
	@SerializedName("Features")
	private ArrayList<ResourceFeaturesDTO> lstFeatures;
	
	@SerializedName("BookingAddons")
	private ArrayList<String> lstBookingAddons;
	
	@SerializedName("CancellationPolicy")
	private ArrayList<String> lstCancellationPolicies;
	
	/**
	 * Stored as a float and paired with the unit string in periodSelectedForBookingUnit.
	 * hoursSelectedForBooking above is a separate int field.
	 */
	@SerializedName("PeriodSelectedForBooking")
	private float periodSelectedForBooking;
	
	@SerializedName("PeriodSelectedForBookingUnit")
	private String periodSelectedForBookingUnit;
	
	/**
	 * Searched by the getOriginalPriceDTO overloads in the same way that lstPrices is searched by
	 * getPriceDTO.
	 */
	@SerializedName("OriginalPrices")
	private ArrayList<ResourcePriceDTO> lstOriginalPrices;
	
	@SerializedName("BookingDiscounts")
	private ArrayList<BookingDiscountDTO> lstBookingDiscounts;

    /**
     * These three fields have no access modifier, so classes in this package can read and write
     * them directly; Gson still maps them by their annotated keys.
     */
    @SerializedName("SpaceHalfDayHours")
	float spaceHalfDayHours;

    @SerializedName("SpaceFullDayHours")
	float spaceFullDayHours;

	@SerializedName("SubscriberDiscountDisplay")
	String subscriberDiscountDisplay;

	/**
	 * Filled from the JSON key "ResourceNote", not from a key named after the field, and read
	 * through getRequestableLabel.
	 */
	@SerializedName("ResourceNote")
	private String requestableLabel;

	/**
	 * Integers from "SpaceClosedWeekDays"; this class only stores and returns them.
	 */
	@SerializedName("SpaceClosedWeekDays")
	private ArrayList<Integer> spaceClosedDays;

	@SerializedName("BookingFromDate")
	private String bookingFromDate;

	@SerializedName("BookingToDate")
	private String bookingToDate;

	@SerializedName("BookingFromTime")
	private String bookingFromTime;

	@SerializedName("BookingToTime")
	private String bookingToTime;

	@SerializedName("BookingDates")
	private ArrayList<String> lstBookingDates;

	private String fromTime = "";
	
	private String toTime = "";
	
	/**
	 * Starts at 0f rather than null, so getTotalHoursPrice returns 0 before any setter call,
	 * unless setTotalHoursPrice is later given null.
	 */
	private Float totalHoursPrice = 0f;
	
	private boolean isWaitingForLiveBookings = false;
	
	private boolean halfDayPopUpNotAppear;
	
	private boolean fullDayPopUpNotAppear;
	
	private boolean isSelected = false;
	
	/**
	 * Gson calls a no-argument constructor when the class has one, so the initializers above run
	 * and fromTime, toTime, totalHoursPrice and isSelected keep their starting values when the
	 * JSON lacks them.
	 */
	public GetResourcesDTO() {
		
	}
	
	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public int getResourceTypeId() {
		return resourceTypeId;
	}

	public String getResourceTypeName() {
		return resourceTypeName;
	}

	public ArrayList<BookingDTO> getBookings() {
		return bookings;
	}

	public void setBookings(ArrayList<BookingDTO> bookings) {
		this.bookings = bookings;
	}

	public int getCapacity() {
		return capacity;
	}

	public String getAvailableFromTime() {
		return availableFromTime;
	}

	public String getAvailableToTime() {
		return availableToTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Float getPrice() {
		return price;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public Float getTotalHoursPrice() {
		return totalHoursPrice;
	}

	public void setTotalHoursPrice(Float totalHoursPrice) {
		this.totalHoursPrice = totalHoursPrice;
	}

	public boolean isHalfDayPopUpNotAppear() {
		return halfDayPopUpNotAppear;
	}

	public void setHalfDayPopUpNotAppear(boolean halfDayPopUpNotAppear) {
		this.halfDayPopUpNotAppear = halfDayPopUpNotAppear;
	}

	public boolean isFullDayPopUpNotAppear() {
		return fullDayPopUpNotAppear;
	}

	public void setFullDayPopUpNotAppear(boolean fullDayPopUpNotAppear) {
		this.fullDayPopUpNotAppear = fullDayPopUpNotAppear;
	}

	public boolean isWaitingForLiveBookings() {
		return isWaitingForLiveBookings;
	}

	public void setWaitingForLiveBookings(boolean isWaitingForLiveBookings) {
		this.isWaitingForLiveBookings = isWaitingForLiveBookings;
	}
	
	public boolean isFullDayAvailable() {
		return isFullDayAvailable;
	}

	public boolean isHalfDayAvailable() {
		return isHalfDayAvailable;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public String getSpaceLogo() {
		return spaceLogo;
	}

	/**
	 * Reads the capital-S field SpaceName, which setSpaceName also writes.
	 */
	public String getSpaceName() {
		return SpaceName;
	}

	public ArrayList<HalfFullDayDiscountDTO> getHalfDayDiscount() {
		return halfDayDiscount;
	}

	public ArrayList<HalfFullDayDiscountDTO> getFullDayDiscount() {
		return fullDayDiscount;
	}

	public int getHoursSelectedForBooking() {
		return hoursSelectedForBooking;
	}
	
	public ArrayList<ResourcePriceDTO> getLstPrices() {
		return lstPrices;
	}
	
	public ArrayList<String> getLstUsedFor() {
		return lstUsedFor;
	}

	public void setLstUsedFor(ArrayList<String> lstUsedFor) {
		this.lstUsedFor = lstUsedFor;
	}

	public ArrayList<ResourceFeaturesDTO> getLstFeatures() {
		return lstFeatures;
	}

	public void setLstFeatures(ArrayList<ResourceFeaturesDTO> lstFeatures) {
		this.lstFeatures = lstFeatures;
	}
	
	/**
	 * Returns the live list read from "BookingPeriods", or null if the response had none.
	 */
	public ArrayList<BookingPeriodDTO> getBookingPeriods(){
		return lstBookingPeriods;
	}
	
	
	public String getSubscriberDiscountDisplay() {
		return subscriberDiscountDisplay;
	}

	
	public float getPeriodSelectedForBooking() {
		return periodSelectedForBooking;
	}

	public String getPeriodSelectedForBookingUnit() {
		return periodSelectedForBookingUnit;
	}

	public ArrayList<BookingDiscountDTO> getLstBookingDiscounts() {
		return lstBookingDiscounts;
	}

	public boolean isRequestable() {
		return isRequestable;
	}

	/**
	 * Getter for the field rules; its setter is named setRules.
	 */
	public ArrayList<String> getLstRules() {
		return rules;
	}

	public ArrayList<String> getLstBookingAddons() {
		return lstBookingAddons;
	}

	public boolean isBookable() {
		return isBookable;
	}

	public int getSpaceId() {
		return spaceId;
	}

	public String getResourceRequestFields() {
		return resourceRequestFields;
	}
	
	public String getRequestablePriceLabel() {
		return requestablePriceLabel;
	}

	public String getResourceTypeColor() {
		return resourceTypeColor;
	}

    public float getSpaceHalfDayHours() {
        return spaceHalfDayHours;
    }

    public float getSpaceFullDayHours() {
        return spaceFullDayHours;
    }

	public ArrayList<String> getLstCancellationPolicies() {
		return lstCancellationPolicies;
	}

	public ArrayList<DailyBookingsDTO> getDailyBookings() {
		return dailyBookings;
	}

	public ArrayList<Integer> getSpaceClosedDays() {
		return spaceClosedDays;
	}

	public String getBookingFromDate() {
		return bookingFromDate;
	}

	public String getBookingToDate() {
		return bookingToDate;
	}

	public String getBookingFromTime() {
		return bookingFromTime;
	}

	public String getBookingToTime() {
		return bookingToTime;
	}

	public ArrayList<String> getLstBookingDates() {
		return lstBookingDates;
	}

	public String getRequestableLabel() {
		return requestableLabel;
	}
	
	/**
	 * Takes the id of the entry at index 0, or returns 0 when the helper reports the list null or
	 * empty. For example, periods with ids 3 then 1 give 3. The 0 for "no period" is also what
	 * isDiscounted rejects.
	 */
	public int getFirstAvailableBookingPeriodId(){
		if(!AntworkAppHelper.isListNullOrEmpty(lstBookingPeriods))
			return lstBookingPeriods.get(0).getBookingPeriodId();
		return 0;
	}
	
	/**
	 * Makes the same index-0 choice as above but returns the whole entry, with null instead of 0
	 * when there are no periods.
	 */
	public BookingPeriodDTO getFirstAvailableBookingPeriod(){
		if(!AntworkAppHelper.isListNullOrEmpty(lstBookingPeriods))
			return lstBookingPeriods.get(0);
		return null;
	}
		
	/**
	 * A linear scan that returns the first period whose id matches. With duplicate ids the earlier
	 * entry wins, and an unknown id or an empty list gives null. Every price helper below relies
	 * on that null.
	 */
	public BookingPeriodDTO getBookingPeriodDTO(int bookingPeriodId){
		if(AntworkAppHelper.isListNullOrEmpty(lstBookingPeriods)){
			return null;
		}
		for(BookingPeriodDTO obj : lstBookingPeriods){
			if(obj.getBookingPeriodId() == bookingPeriodId)
				return obj;
		}
		return null;
	}
	
	/**
	 * Returns the first match's minimum, or 0 when the list is empty or the id is absent, so a
	 * caller can't tell a missing period from a real minimum of 0.
	 */
	public float getMinBookingPeriod(int bookingPeriodId){
		if(AntworkAppHelper.isListNullOrEmpty(lstBookingPeriods)){
			return 0;
		}
		for(BookingPeriodDTO obj : lstBookingPeriods){
			if(obj.getBookingPeriodId() == bookingPeriodId)
				return obj.getMinBookingPeriod();
		}
		return 0;
	}
	
	/**
	 * Mirrors getMinBookingPeriod for the maximum, with the same 0 when nothing matches.
	 */
	public float getMaxBookingPeriod(int bookingPeriodId){
		if(AntworkAppHelper.isListNullOrEmpty(lstBookingPeriods)){
			return 0;
		}
		for(BookingPeriodDTO obj : lstBookingPeriods){
			if(obj.getBookingPeriodId() == bookingPeriodId)
				return obj.getMaxBookingPeriod();
		}
		return 0;
	}
			
	/**
	 * Looks up the period, then asks it for the price in the given currency. When no period
	 * matches, obj is null, so the call throws NullPointerException and the catch turns that into
	 * null. A NullPointerException raised inside the period's own lookup also becomes null.
	 */
	public ResourcePricePerPeriodDTO getPricePerPeriodDTO(int bookingPeriodId, int currencyId){
		BookingPeriodDTO obj = this.getBookingPeriodDTO(bookingPeriodId);
		try {
			return obj.getPricePerPeriodDTO(currencyId);
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * Same as the overload above, but it uses the period's own no-argument price choice instead of
	 * a currency id.
	 */
	public ResourcePricePerPeriodDTO getPricePerPeriodDTO(int bookingPeriodId){
		BookingPeriodDTO obj = this.getBookingPeriodDTO(bookingPeriodId);
		try {
			return obj.getPricePerPeriodDTO();
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * Chains two lookups. If no period has this id, or the period's lookup returns null, the next
	 * call throws NullPointerException and 0 is returned, so 0 also means "no price found".
	 */
	public float getPricePerPeriod(int bookingPeriodId, int currencyId){
		BookingPeriodDTO obj = this.getBookingPeriodDTO(bookingPeriodId);
		try {
			return obj.getPricePerPeriodDTO(currencyId).getPricePerPeriod();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	/**
	 * Same two-step chain as the currency overload, again giving 0 when the period or its price
	 * entry is missing.
	 */
	public float getPricePerPeriod(int bookingPeriodId){
		BookingPeriodDTO obj = this.getBookingPeriodDTO(bookingPeriodId);
		try {
			return obj.getPricePerPeriodDTO().getPricePerPeriod();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	/**
	 * Returns null when no period has this id; otherwise it returns whatever list the period
	 * holds.
	 */
	public ArrayList<ResourcePricePerPeriodDTO> getPricesPerPeriod(int bookingPeriodId){
		try {
			return this.getBookingPeriodDTO(bookingPeriodId).getLstPrices();
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * Discounted counterpart of getPricePerPeriodDTO(int, int), returning null in the same way
	 * when the period is missing.
	 */
	public ResourcePricePerPeriodDTO getDiscountedPricePerPeriodDTO(int bookingPeriodId, int currencyId){
		BookingPeriodDTO obj = this.getBookingPeriodDTO(bookingPeriodId);
		try {
			return obj.getDiscountedPricePerPeriodDTO(currencyId);
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	public ResourcePricePerPeriodDTO getDiscountedPricePerPeriodDTO(int bookingPeriodId){
		BookingPeriodDTO obj = this.getBookingPeriodDTO(bookingPeriodId);
		try {
			return obj.getDiscountedPricePerPeriodDTO();
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Returns 0 when the period or its discounted entry is missing, so 0 doubles as "no discounted
	 * price" for callers.
	 */
	public float getDiscountedPricePerPeriod(int bookingPeriodId, int currencyId){
		BookingPeriodDTO obj = this.getBookingPeriodDTO(bookingPeriodId);
		try {
			return obj.getDiscountedPricePerPeriodDTO(currencyId).getPricePerPeriod();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public float getDiscountedPricePerPeriod(int bookingPeriodId){
		BookingPeriodDTO obj = this.getBookingPeriodDTO(bookingPeriodId);
		try {
			return obj.getDiscountedPricePerPeriodDTO().getPricePerPeriod();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Returns null when no period has this id. isDiscounted uses this null as its test.
	 */
	public ArrayList<ResourcePricePerPeriodDTO> getDiscountedPricesPerPeriod(int bookingPeriodId){
		try {
			return this.getBookingPeriodDTO(bookingPeriodId).getLstDiscountedPrices();
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * Ids of 0 or below are rejected first, which matches the 0 that
	 * getFirstAvailableBookingPeriodId returns for no period. Otherwise a period counts as
	 * discounted when its discounted list is not null, so a non-null empty list still gives true.
	 * For example, id 2 found with an empty list gives true, and id 9 not found gives false.
	 */
	public boolean isDiscounted(int bookingPeriodId){
		if(bookingPeriodId <= 0)
			return false;
		return this.getDiscountedPricesPerPeriod(bookingPeriodId) != null;
	}
	
	public ArrayList<ResourcePriceDTO> getLstOriginalPrices() {
		return lstOriginalPrices;
	}
	
	/**
	 * Returns the first original price whose currency id equals the argument, or null when none
	 * matches or the list is null or empty.
	 */
	public ResourcePriceDTO getOriginalPriceDTO(int currencyId){
		if(AntworkAppHelper.isListNullOrEmpty(lstOriginalPrices)){
			return null;
		}
		for(ResourcePriceDTO obj : lstOriginalPrices){
			if(obj.getCurrencyId() == currencyId)
				return obj;
		}
		return null;
	}
	
	/**
	 * Skips entries in the currency from Currency.getCreditCurrencyId() and returns the first
	 * other one. For example, if that id is 5 and the list holds ids 5 then 1, the id-1 entry is
	 * returned. A list holding only credit-currency entries gives null.
	 */
	public ResourcePriceDTO getOriginalPriceDTO(){
		if(AntworkAppHelper.isListNullOrEmpty(lstOriginalPrices)){
			return null;
		}
		for(ResourcePriceDTO obj : lstOriginalPrices){
			if(obj.getCurrencyId() != Currency.getCreditCurrencyId())
				return obj;
		}
		return null;
	}
	
	/**
	 * Same scan as getOriginalPriceDTO(int), but over lstPrices.
	 */
	public ResourcePriceDTO getPriceDTO(int currencyId){
		if(AntworkAppHelper.isListNullOrEmpty(lstPrices)){
			return null;
		}
		for(ResourcePriceDTO obj : lstPrices){
			if(obj.getCurrencyId() == currencyId)
				return obj;
		}
		return null;
	}
	
	/**
	 * Same credit-currency skip as getOriginalPriceDTO(), but over lstPrices, so an all-credit
	 * list again gives null.
	 */
	public ResourcePriceDTO getPriceDTO(){
		if(AntworkAppHelper.isListNullOrEmpty(lstPrices)){
			return null;
		}
		for(ResourcePriceDTO obj : lstPrices){
			if(obj.getCurrencyId() != Currency.getCreditCurrencyId())
				return obj;
		}
		return null;
	}

    public void setSpaceHalfDayHours(float spaceHalfDayHours) {
        this.spaceHalfDayHours = spaceHalfDayHours;
    }

    public void setSpaceFullDayHours(float spaceFullDayHours) {
        this.spaceFullDayHours = spaceFullDayHours;
    }

	public void setSubscriberDiscountDisplay(String subscriberDiscountDisplay) {
		this.subscriberDiscountDisplay = subscriberDiscountDisplay;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setResourceTypeId(int resourceTypeId) {
		this.resourceTypeId = resourceTypeId;
	}

	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}

	public void setResourceTypeColor(String resourceTypeColor) {
		this.resourceTypeColor = resourceTypeColor;
	}

	public void setRequestablePriceLabel(String requestablePriceLabel) {
		this.requestablePriceLabel = requestablePriceLabel;
	}

	public void setDailyBookings(ArrayList<DailyBookingsDTO> dailyBookings) {
		this.dailyBookings = dailyBookings;
	}

	public void setRules(ArrayList<String> rules) {
		this.rules = rules;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setResourceRequestFields(String resourceRequestFields) {
		this.resourceRequestFields = resourceRequestFields;
	}

	/**
	 * Replacing this list changes the results of every period lookup above from the next call on.
	 */
	public void setLstBookingPeriods(ArrayList<BookingPeriodDTO> lstBookingPeriods) {
		this.lstBookingPeriods = lstBookingPeriods;
	}

	public void setAvailableFromTime(String availableFromTime) {
		this.availableFromTime = availableFromTime;
	}

	public void setAvailableToTime(String availableToTime) {
		this.availableToTime = availableToTime;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSpaceName(String spaceName) {
		SpaceName = spaceName;
	}

	public void setSpaceLogo(String spaceLogo) {
		this.spaceLogo = spaceLogo;
	}

	public void setSpaceId(int spaceId) {
		this.spaceId = spaceId;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public void setRequestable(boolean isRequestable) {
		this.isRequestable = isRequestable;
	}

	public void setBookable(boolean isBookable) {
		this.isBookable = isBookable;
	}

	public void setFullDayAvailable(boolean isFullDayAvailable) {
		this.isFullDayAvailable = isFullDayAvailable;
	}

	public void setHalfDayAvailable(boolean isHalfDayAvailable) {
		this.isHalfDayAvailable = isHalfDayAvailable;
	}

	public void setHalfDayDiscount(ArrayList<HalfFullDayDiscountDTO> halfDayDiscount) {
		this.halfDayDiscount = halfDayDiscount;
	}

	public void setFullDayDiscount(
			ArrayList<HalfFullDayDiscountDTO> fullDayDiscount) {
		this.fullDayDiscount = fullDayDiscount;
	}

	public void setHoursSelectedForBooking(int hoursSelectedForBooking) {
		this.hoursSelectedForBooking = hoursSelectedForBooking;
	}

	

	public void setLstPrices(ArrayList<ResourcePriceDTO> lstPrices) {
		this.lstPrices = lstPrices;
	}

	public void setLstCancellationPolicies(
			ArrayList<String> lstCancellationPolicies) {
		this.lstCancellationPolicies = lstCancellationPolicies;

	}

	public void setLstBookingAddons(ArrayList<String> lstBookingAddons) {
		this.lstBookingAddons = lstBookingAddons;
	}

	public void setPeriodSelectedForBooking(float periodSelectedForBooking) {
		this.periodSelectedForBooking = periodSelectedForBooking;
	}

	public void setPeriodSelectedForBookingUnit(String periodSelectedForBookingUnit) {
		this.periodSelectedForBookingUnit = periodSelectedForBookingUnit;
	}

	public void setLstOriginalPrices(ArrayList<ResourcePriceDTO> lstOriginalPrices) {
		this.lstOriginalPrices = lstOriginalPrices;
	}

	public void setLstBookingDiscounts(
			ArrayList<BookingDiscountDTO> lstBookingDiscounts) {
		this.lstBookingDiscounts = lstBookingDiscounts;
	}

	public void setSpaceClosedDays(ArrayList<Integer> spaceClosedDays) {
		this.spaceClosedDays = spaceClosedDays;
	}

	public void setBookingFromDate(String bookingFromDate) {
		this.bookingFromDate = bookingFromDate;
	}

	public void setBookingToDate(String bookingToDate) {
		this.bookingToDate = bookingToDate;
	}



	public void setBookingFromTime(String bookingFromTime) {
		this.bookingFromTime = bookingFromTime;
	}



	public void setBookingToTime(String bookingToTime) {
		this.bookingToTime = bookingToTime;
	}

	public void setLstBookingDates(ArrayList<String> lstBookingDates) {
		this.lstBookingDates = lstBookingDates;
	}

	/**
	 * Object.clone copies field by field. The copy gets its own scalars and selection fields such
	 * as isSelected and fromTime, but it shares every list and nested DTO with the original, so
	 * editing a booking period through one copy shows in the other. Because the class implements
	 * Cloneable, the catch is not reached in practice.
	 */
	@Override
	public GetResourcesDTO clone(){
		try {
			return (GetResourcesDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

}
