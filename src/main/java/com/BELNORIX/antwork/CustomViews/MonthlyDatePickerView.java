/*
 * Runs the monthly booking step: the user picks a start date in a calendar dialog and a month
 * count from a bottom-sheet list, and each change re-queries "bookings/GetResource". On success
 * the server's GetResourcesDTO replaces resourceDTO wholesale and the view redraws; on failure
 * clear() drops both selections. The date, resourceDTO, selectedPeriodCount and the dropdown
 * selection are the shared state that every redraw reads. updateDisplay chooses between a
 * per-period price list, which reports onValidate(false), and a price summary, which reports
 * onValidate(true). setActivity and setResourceDTO must run before init, because init dereferences
 * resourceDTO at once and builds the dropdown from activity cast to FragmentActivity.
 */
package com.BELNORIX.antwork.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarPickerView;
import com.BELNORIX.antwork.DTOs.BookingDiscountDTO;
import com.BELNORIX.antwork.DTOs.BookingPeriodDTO;
import com.BELNORIX.antwork.DTOs.DailyBookingsDTO;
import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.ResourcePriceDTO;
import com.BELNORIX.antwork.DTOs.ResourcePricePerPeriodDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.CalendarPickerDialog;
import com.BELNORIX.antwork.Fragments.Dialogs.InfoPopupDialog;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class MonthlyDatePickerView extends LinearLayout {
	private Activity activity;
	private GetResourcesDTO resourceDTO;
	private CalendarPickerDialog monthlyCalendarPickerDialog;
	private LayoutInflater layoutInflater;

	private TextView txtCalculatedPrice,txtTotalPrice,txtTotalPriceCr,txtSubscriberDiscount,txtDate,txtMonthCount,txtOriginalPriceDescription;

	private RelativeLayout rlDate,rlMonthCount;
	private ImageView imgCalendar;

	private LinearLayout llPricesPerPeriod,llDiscountDisplay;
	private LinearLayout llPriceSummary;
	private ProgressBar monthlyProgressBar;
	private TNLBottomSheetView ddlMonthCount;
	private Calendar date;
	/**
	 * One pattern serves both directions: it formats FromDate and ToDate for the request and
	 * parses daily bookings into invalidDates.
	 */
	private final SimpleDateFormat apiDateSdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Dates that already carry a daily booking; init rebuilds this list and hands it to the
	 * calendar dialog as unselectable.
	 */
	private ArrayList<Date> invalidDates = new ArrayList<>();
	private HourlyDatePickerView.LoadDataListener loadDataListener;
	private HourlyDatePickerView.OnValidateListener onValidateListener;
	private HourlyDatePickerView.OnDateSelectedListener onDateSelectedListener;
	private DecimalFormat decimalFormat = Currency.getFormat();
	/**
	 * Month count chosen in the dropdown, with 0 meaning none; a value set through
	 * setSelectedPeriodCount before init is preselected in the list.
	 */
	private int selectedPeriodCount = 0;
	/**
	 * Used only to decide whether a failed fetch shows a toast; messages appear only when it
	 * equals the monthly period id.
	 */
	private int selectedBookingPeriodId;

	public MonthlyDatePickerView(Context context, AttributeSet set) {
		super(context, set);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout's children children of this view,
		// which is why bindViews can look them up on this.
		layoutInflater.inflate(R.layout.booking_confirm_monthly, this, true);
		bindViews();
	}

	/**
	 * Requires resourceDTO and activity to be set already; init redraws first and only then builds
	 * the month dropdown and starts the first fetch.
	 */
	public void init() {
		invalidDates.clear();
		if (!AntworkAppHelper.isListNullOrEmpty(resourceDTO.getDailyBookings())) {
			for (DailyBookingsDTO dailyBooking : resourceDTO.getDailyBookings()) {
				try {
					// The booking's toString() must begin with a yyyy-MM-dd date; an entry that
					// fails to parse is logged and skipped, so that day stays selectable in the
					// calendar.
					invalidDates.add(apiDateSdf.parse(dailyBooking.toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		rlDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Ignores repeated taps while a dialog is already open, so only one picker exists
				// at a time.
				if (monthlyCalendarPickerDialog != null && monthlyCalendarPickerDialog.isShowing())
					return;

				// A fresh dialog is built on every open so it picks up the current date, closed
				// days and invalidDates.
				monthlyCalendarPickerDialog = new CalendarPickerDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				monthlyCalendarPickerDialog.setSelectionMode(CalendarPickerView.SelectionMode.SINGLE);
				monthlyCalendarPickerDialog.setActivity(activity);
				monthlyCalendarPickerDialog.setLstIgnoredDates(resourceDTO.getSpaceClosedDays());

				// The current start date is preselected; when there is none, the dialog gets an
				// empty list.
				ArrayList<Date> dates= new ArrayList<>();
				if (date != null) {
					dates.add(date.getTime());
				}

				monthlyCalendarPickerDialog.setSelectedDates(dates);
				monthlyCalendarPickerDialog.setLstInvalidDates(invalidDates);
				monthlyCalendarPickerDialog.setSubmitText(getContext().getString(R.string.apply_start_date));
				monthlyCalendarPickerDialog.setOnDateSelectedListener(new CalendarPickerDialog.OnDateSelectedListener() {
					@Override
					public void onDateSelected(List<Date> dates) {
						// The Calendar is created lazily on the first pick; an empty result from
						// the dialog sets date back to null.
						if (date == null) {
							date = Calendar.getInstance();
						}

						if (dates== null || dates.isEmpty()) {
							date = null;
						} else {
							date.setTime(dates.get(0));
							DateTime dateTime = new DateTime(date.getTime());
							String formattedDate = dateTime.toLocalDateTime().toString("EEEE, MMM dd", AntworkAppHelper.getSelectedLocaleByLanguage());
							txtDate.setText(formattedDate);
							if (onDateSelectedListener != null) onDateSelectedListener.onDateSelected(date);
						}

						// A new start date discards the previous month count, since that count was
						// validated against the old request.
						ddlMonthCount.clearSelection();

						updateDisplay();
						// Called after updateDisplay, so the per-period list ends up visible and
						// onValidate(false) is the last report, even if updateDisplay had just
						// shown the summary.
						showPricesPerPeriod();
					}
				});

				monthlyCalendarPickerDialog.show();
			}
		});

		updateDisplay();

		initMonthCountDdl();

		getResource();
	}

	/**
	 * Builds the request from the current state. resourceDTO must be non-null because
	 * getResourceId() is read first; dates and PeriodCount are added only once a start date
	 * exists.
	 */
	public void getResource(){

		JSONObject param = APIHelper.getLoggedAPIParam(getContext());

		try {
			param.put("ResourceId", resourceDTO.getResourceId());
			param.put("CurrencyId", getPreferredCurrencyId());

			if (resourceDTO != null) {
				param.put("SpaceId", resourceDTO.getSpaceId());
			}

			if (date != null) {
				param.put("FromDate", apiDateSdf.format(date.getTime()));
				// FromDate and ToDate both carry the start date; the length of the booking is sent
				// separately as PeriodCount.
				param.put("ToDate", apiDateSdf.format(date.getTime()));
				param.put("BookingPeriodId", GetResourcesDTO.BOOKING_PERIOD_MONTHLY);

				// Dropdown names are the strings "1" to "12" from initMonthCountDdl, so
				// Integer.valueOf parses them; PeriodCount is omitted when nothing is selected.
				if (ddlMonthCount.getSelectedObject() != null && Integer.valueOf(((DdlObject) ddlMonthCount.getSelectedObject()).getName()) > 0) {
					param.put("PeriodCount", Integer.valueOf(((DdlObject) ddlMonthCount.getSelectedObject()).getName()));
				}
			}

			// Both price panels are hidden while loading; INVISIBLE rather than GONE keeps their
			// space so the layout does not jump.
			if(llPricesPerPeriod.getVisibility() == View.VISIBLE) llPricesPerPeriod.setVisibility(INVISIBLE);
			if(llPriceSummary.getVisibility() == View.VISIBLE) llPriceSummary.setVisibility(View.INVISIBLE);

			monthlyProgressBar.setVisibility(View.VISIBLE);

			if(loadDataListener != null) loadDataListener.onLoadData();

			AntworkApiHelper.CreatePortalAPIRequest("bookings/GetResource", param, activity, false, false, new CustomCallable<Void, APIResponseDTO>() {
				@Override
				public Void call(APIResponseDTO arg) {
					if(AntworkAppHelper.isResponseSuccessful(arg, activity, false)) {
						// The response replaces resourceDTO entirely, so prices, discounts and
						// period limits all come from the latest request.
						resourceDTO = AntworkAppHelper.getObjectFromJson(arg.getData(), GetResourcesDTO.class);
						updateDisplay();
					} else {
						clear();

						if(selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
							if (arg == null) {
								Toast.makeText(getContext(), getResources().getString(R.string.oops), Toast.LENGTH_SHORT).show();
							} else if(!AntworkAppHelper.isStringNullOrEmpty(arg.getResult())){
								Toast.makeText(activity, arg.getResult(), Toast.LENGTH_LONG).show();
							}
						}
					}

					// Runs on both success and failure, so every onLoadData above is matched by
					// onDataLoaded.
					monthlyProgressBar.setVisibility(View.GONE);

					if(loadDataListener != null) loadDataListener.onDataLoaded();
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Date text and the month-count control follow whether a date exists. The summary appears only
	 * when a date is set and lstPrices is non-empty; otherwise the per-period list is shown. For
	 * example, a date with an empty price list still shows the list.
	 */
	public void updateDisplay() {
		if(!isDateSelected()) {
			txtDate.setText(R.string.start_date);
			setMonthCountEnabled(false);
		}
		else {
			// Joda's DateTime accepts the Calendar directly; the pattern yields the full weekday
			// name, the short month and a two-digit day in the selected locale.
			txtDate.setText(new DateTime(date).toString("EEEE, MMM dd", AntworkAppHelper.getSelectedLocaleByLanguage()));
			setMonthCountEnabled(true);
		}

		if (AntworkAppHelper.isListNullOrEmpty(resourceDTO.getLstPrices()) || !isDateSelected()) {
			showPricesPerPeriod();
		} else {
			showPriceSummary();
		}
	}

	public boolean isDateSelected(){
		return date != null;
	}

	private void setMonthCountEnabled(boolean enabled){
		AntworkLookAndFeelHelper.changeButtonState(txtMonthCount, enabled);
		AntworkLookAndFeelHelper.changeButtonState(rlMonthCount, enabled);
	}

	/**
	 * Resets both selections and redraws, which leaves the per-period list showing.
	 */
	public void clear(){
		ddlMonthCount.clearSelection();
		date = null;
		updateDisplay();
	}
	
	/**
	 * Rebuilds one row per booking period. A discounted period shows the discounted price next to
	 * the original with a strike-through; the " ( ...)" suffix is written only on the row whose id
	 * equals BOOKING_PERIOD_HOURLY.
	 */
	private void showPricesPerPeriod() {
    	llPricesPerPeriod.setVisibility(View.VISIBLE);
    	llPriceSummary.setVisibility(View.GONE);
    	
    	// Emptied first so that repeated calls do not stack duplicate rows.
    	llPricesPerPeriod.removeAllViews();
    	
    	for(BookingPeriodDTO bookingPeriodDTO : resourceDTO.getBookingPeriods()) {
    		boolean isSelectedPeriod = bookingPeriodDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_HOURLY;
    		
    		// Inflated with a null parent, so addView supplies LinearLayout.LayoutParams; the cast
    		// and the weight below therefore work only after addView.
    		LinearLayout view = (LinearLayout)layoutInflater.inflate(R.layout.booking_confirm_price_per_period_layout, null);

    		LinearLayout llBeforeDiscount = (LinearLayout)view.findViewById(R.id.llBeforeDiscount);
    		TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
    		TextView txtPricePerPeriod = (TextView)view.findViewById(R.id.txtPricePerPeriod), txtPeriodDisplay = (TextView)view.findViewById(R.id.txtPeriodDisplay);
    		
    		txtTitle.setText(bookingPeriodDTO.getBookingPeriodName());

    		ResourcePricePerPeriodDTO pricePerPeriod = bookingPeriodDTO.getPricePerPeriodDTO();

			if (bookingPeriodDTO.isDiscounted()) {
				TextView txtPeriodBeforeDiscount = (TextView)view.findViewById(R.id.txtPeriodBeforeDiscount);
				ResourcePricePerPeriodDTO discountedPricePerPeriod = bookingPeriodDTO.getDiscountedPricePerPeriodDTO();
    			llBeforeDiscount.setVisibility(View.VISIBLE);

    			txtPricePerPeriod.setText(discountedPricePerPeriod.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));
    			
    			if(isSelectedPeriod)
    				txtPeriodDisplay.setText(String.format(" ( %s)", discountedPricePerPeriod.getPeriodDisplayedAfterPrice()));
    			
    			txtPeriodBeforeDiscount.setText(pricePerPeriod.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));
    			// OR-ing the flag keeps the paint flags already set on the text.
    			txtPeriodBeforeDiscount.setPaintFlags(txtPeriodBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				llBeforeDiscount.setVisibility(View.GONE);
				txtPricePerPeriod.setText(pricePerPeriod.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));
				
    			if(isSelectedPeriod)
    				txtPeriodDisplay.setText(String.format(" ( %s)", pricePerPeriod.getPeriodDisplayedAfterPrice()));
			}
    		
    		llPricesPerPeriod.addView(view);
    		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    		// Weight 1 on every row gives each period an equal share of the width; requestLayout
    		// below applies the change.
    		layoutParams.weight = 1.0f;
    	}

		llPricesPerPeriod.requestLayout();

    	if (onValidateListener != null) onValidateListener.onValidate(false);
    }

	/**
	 * Shows the chosen monthly booking: a line such as the monthly price followed by " x 3 months"
	 * (when the period selected is 3 and the unit is months), the subscriber discount, the totals
	 * and the discount rows.
	 */
	public void showPriceSummary() {
		llPricesPerPeriod.setVisibility(View.GONE);
		llPriceSummary.setVisibility(View.VISIBLE);			

    	StringBuilder originalPriceStringBuilder = new StringBuilder();

		BookingPeriodDTO selectedBookingPeriodDTO = resourceDTO.getBookingPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_MONTHLY);
		// Runs only when monthly prices exist, and then expects the monthly BookingPeriodDTO to be
		// present; its discounted price is used when the period is discounted.
		if (resourceDTO.getPricesPerPeriod(GetResourcesDTO.BOOKING_PERIOD_MONTHLY) != null) {
			ResourcePricePerPeriodDTO priceDTO;
			if(selectedBookingPeriodDTO.isDiscounted()) {
				priceDTO = resourceDTO.getDiscountedPricePerPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_MONTHLY);
			} else {
				priceDTO = resourceDTO.getPricePerPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_MONTHLY);
			}

			originalPriceStringBuilder.append(priceDTO.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));
			originalPriceStringBuilder.append(" x ");
			originalPriceStringBuilder.append(decimalFormat.format(resourceDTO.getPeriodSelectedForBooking()));
			originalPriceStringBuilder.append(" ");
			originalPriceStringBuilder.append(resourceDTO.getPeriodSelectedForBookingUnit());
			txtOriginalPriceDescription.setText(originalPriceStringBuilder.toString());
			originalPriceStringBuilder.setLength(0);
		}

		if (!AntworkAppHelper.isStringNullOrEmpty(resourceDTO.getSubscriberDiscountDisplay())){
			txtSubscriberDiscount.setVisibility(View.VISIBLE);
			txtSubscriberDiscount.setText(resourceDTO.getSubscriberDiscountDisplay());
		} else{
			txtSubscriberDiscount.setVisibility(View.GONE);
		}

		ResourcePriceDTO originalPriceDTO = resourceDTO.getOriginalPriceDTO();
		ResourcePriceDTO priceDTO = resourceDTO.getPriceDTO();
		// Three totals: original, the default price and the price in credits. If any of the three
		// is missing, the text views keep their earlier values.
		ResourcePriceDTO priceCrDTO = resourceDTO.getPriceDTO(getCreditCurrencyId());

		if(originalPriceDTO != null && priceCrDTO != null && priceDTO != null) {
			txtCalculatedPrice.setText(AntworkAppHelper.formatDisplayCurrency(originalPriceDTO));
			txtTotalPrice.setText(AntworkAppHelper.formatDisplayCurrency(priceDTO));
			txtTotalPriceCr.setText(String.format(" (%s)", AntworkAppHelper.formatDisplayCurrency(priceCrDTO)));
		}

		llDiscountDisplay.removeAllViews();

		if (resourceDTO.getLstBookingDiscounts() != null) {
			for (final BookingDiscountDTO bookingDiscount : resourceDTO.getLstBookingDiscounts()) {
				// Discounts in the credit currency are left out; every other discount gets its own
				// row.
				if (bookingDiscount.getCurrencyId() != Currency.getCreditCurrencyId()) {
					RelativeLayout rlDiscountDisplay = (RelativeLayout) layoutInflater.inflate(R.layout.booking_discount_dialog_item, null);

					TextView txtDiscountDisplay = (TextView) rlDiscountDisplay.findViewById(R.id.txtDiscountDisplay);
					txtDiscountDisplay.setText(bookingDiscount.getName());

					TextView txtDiscount = (TextView) rlDiscountDisplay.findViewById(R.id.txtCalculatedDiscount);
					txtDiscount.setText(bookingDiscount.getDiscountDisplay());

					// Copied into a final local so the click listener can capture it.
					final String discountDescription = bookingDiscount.getDescription();
					View imgVw = rlDiscountDisplay.findViewById(R.id.imgDiscountInfo);
					imgVw.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							InfoPopupDialog infoPopupDialog = new InfoPopupDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
							infoPopupDialog.setDescription(discountDescription);
							infoPopupDialog.setTitle(getContext().getString(R.string.discounted_price));
							infoPopupDialog.show();
						}
					});

					llDiscountDisplay.addView(rlDiscountDisplay);

					// The params exist only after addView; each row then gets a top margin of 16dp
					// converted to pixels.
					final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlDiscountDisplay.getLayoutParams();
					layoutParams.setMargins(0, AntworkAppHelper.dipsToPixels(getContext(), 16), 0, 0);
					rlDiscountDisplay.setLayoutParams(layoutParams);
				}
			}

			llDiscountDisplay.setVisibility(View.VISIBLE);
		} else
			llDiscountDisplay.setVisibility(View.GONE);
    	
		// Only the summary state reports valid, matching validate() requiring both a date and a
		// month count.
		if (onValidateListener != null) onValidateListener.onValidate(true);
	}

	/**
	 * Builds the 1–12 month list, where each entry's id equals its number, then wires selection
	 * and clearing to refetch.
	 */
	private void initMonthCountDdl(){
		ddlMonthCount = new TNLBottomSheetView((FragmentActivity)activity, txtMonthCount);

		// Populate lstMonths with 12 month counts
		ArrayList<DdlObject> lstMonths = new ArrayList<DdlObject>();

		for(int monthNumber = 1; monthNumber < 13; monthNumber++) {
			DdlObject month = new DdlObject(monthNumber, String.valueOf(monthNumber));
			lstMonths.add(month);
		}

		ddlMonthCount.setTitle(activity.getString(R.string.number_of_months));
		ddlMonthCount.setSelectedColor("#2f2f2f");
		ddlMonthCount.setNotSelectedColor("#2f2f2f");
		ddlMonthCount.setMandatory(false);
		ddlMonthCount.setSource(lstMonths);
		ddlMonthCount.setIdName("id");
		ddlMonthCount.setDisplayName("name");
		// Restores a count preset through setSelectedPeriodCount.
		if(selectedPeriodCount != 0) ddlMonthCount.setSelectedObjectById(selectedPeriodCount);
		ddlMonthCount.setOnItemSelected(new TNLCallable<Void, Object>() {
			@Override public Void call(Object args) {
				// Bounds come from the current resourceDTO. With a maximum of 6, picking 8 shows a
				// toast naming 6 and clears the choice; with a minimum of 3, picking 2 does the
				// same with 3. selectedPeriodCount is assigned before these checks.
				float maxBookingPeriod = resourceDTO.getMaxBookingPeriod(GetResourcesDTO.BOOKING_PERIOD_MONTHLY);
				float minBookingPeriod = resourceDTO.getMinBookingPeriod(GetResourcesDTO.BOOKING_PERIOD_MONTHLY);
				selectedPeriodCount = Integer.valueOf(((DdlObject) args).getName());

				// Check if number of months selected surpassed maximum booking period
				if(selectedPeriodCount > maxBookingPeriod){
					Toast.makeText(getContext(), String.format(getContext().getString(R.string.max_booking_period_exceeded_months), (int)maxBookingPeriod), Toast.LENGTH_SHORT).show();
					ddlMonthCount.clearSelection();
				}else {

					if (selectedPeriodCount < minBookingPeriod) {
						Toast.makeText(getContext(), String.format(getContext().getString(R.string.min_booking_period_subceeded_months), (int) minBookingPeriod), Toast.LENGTH_SHORT).show();
						ddlMonthCount.clearSelection();
					} else {
						// Only an in-range count triggers a fetch, and that fetch includes
						// PeriodCount.
						getResource();
					}
				}
				return null;
			}
		});

		// Clearing resets the count to 0 and refetches without PeriodCount.
		ddlMonthCount.setOnClearSelection(new Callable<Void>() {
			@Override
			public Void call() {

				selectedPeriodCount = 0;
				getResource();

				return null;
			}
		});
	}
	
	/**
	 * Item ids run from 1 to 12, so any selection passes the id check; a start date is required as
	 * well.
	 */
	public boolean validate(){
		return date != null && ddlMonthCount.getSelectedItemId() > 0;
	}

	/**
	 * Redraws at once, so resourceDTO must be non-null and the views must already be bound.
	 */
	public void setResourceDTO(GetResourcesDTO resourceDTO) {
		this.resourceDTO = resourceDTO;
		updateDisplay();
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Requires a start date; it returns start and end as two distinct Date objects holding the
	 * same instant, because a monthly booking is sent as one start date.
	 */
	public List<Date> getSelectedDates() {
		Date startDate = this.date.getTime();
		return Arrays.asList(startDate, (Date)startDate.clone());
	}
	
	private int getPreferredCurrencyId() {
		return AntworkAppHelper.getPreferredCurrencyId(getContext());
	}

	/**
	 * The credits currency id comes from an integer resource, not from the user's preference.
	 */
	private int getCreditCurrencyId() {
		return getContext().getResources().getInteger(R.integer.CurrencyId_Credits);
	}

	public void setSelectedPeriodCount(int selectedPeriodCount){
		this.selectedPeriodCount = selectedPeriodCount;
	}
	
	public int getSelectedPeriodCount() {
		return selectedPeriodCount;
	}

	public void setOnValidateListener(HourlyDatePickerView.OnValidateListener onValidateListener) {
		this.onValidateListener = onValidateListener;
	}
	
	public void setLoadDataListener(HourlyDatePickerView.LoadDataListener loadDataListener) {
		this.loadDataListener = loadDataListener;
	}
	
	public void setSelectedBookingPeriodId(int selectedBookingPeriodId) {
		this.selectedBookingPeriodId = selectedBookingPeriodId;
	}

	public void setOnDateSelectedListener(HourlyDatePickerView.OnDateSelectedListener onDateSelectedListener) {
		this.onDateSelectedListener = onDateSelectedListener;
	}

	/**
	 * Stores the caller's Calendar without copying it and without redrawing; a later pick in the
	 * dialog changes that same object through setTime.
	 */
	public void setDate (Calendar date){
		this.date = date;
	}

	/**
	 * Must run after inflation in the constructor, since every lookup searches this view's
	 * inflated children.
	 */
	private void bindViews() {
		rlDate = findViewById(R.id.rlDate);
		imgCalendar = findViewById(R.id.imgCalendar);
		txtDate = findViewById(R.id.txtDate);

		rlMonthCount = findViewById(R.id.rlMonthCount);
		txtMonthCount = findViewById(R.id.txtMonthCount);

		monthlyProgressBar = findViewById(R.id.monthlyProgressBar);

		llPricesPerPeriod = findViewById(R.id.llPricesPerPeriod);

		llPriceSummary = findViewById(R.id.llPriceSummary);
		txtOriginalPriceDescription = findViewById(R.id.txtOriginalPriceDescription);
		txtCalculatedPrice = findViewById(R.id.txtCalculatedPrice);
		txtSubscriberDiscount = findViewById(R.id.txtSubscriberDiscount);
		llDiscountDisplay = findViewById(R.id.llDiscountDisplay);
		txtTotalPrice = findViewById(R.id.txtTotalPrice);
		txtTotalPriceCr = findViewById(R.id.txtTotalPriceCr);
	}
}
