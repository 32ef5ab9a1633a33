/*
 * Runs an hourly booking picker: the user picks one day from a calendar dialog, then a from time
 * and a to time from two bottom-sheet lists, and the view shows either a price per booking period
 * or a price summary for the chosen range. Callers must pass the resource with setResourceDTO and
 * the host with setActivity before init(). init builds the master slot list from the resource's
 * open hours and wires the date row. Each date or time change calls getResource, which sends the
 * current choice to "bookings/GetResource" and replaces resourceDTO with the reply. The reply then
 * drives the picker sources, the hour-count labels, the price panels and validate, which reports
 * back through the listeners.
 */
package com.BELNORIX.antwork.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarPickerView;
import com.BELNORIX.antwork.DTOs.BookingDTO;
import com.BELNORIX.antwork.DTOs.BookingDiscountDTO;
import com.BELNORIX.antwork.DTOs.BookingPeriodDTO;
import com.BELNORIX.antwork.DTOs.CalendarDdlItem;
import com.BELNORIX.antwork.DTOs.DailyBookingsDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.ResourcePriceDTO;
import com.BELNORIX.antwork.DTOs.ResourcePricePerPeriodDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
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
import java.util.Locale;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.LocalDateTime;
import org.json.JSONObject;

/**
 * Compound view built from booking_confirm_hourly; all mutable state lives in its fields and
 * changes on the UI thread through click, picker and request callbacks.
 */
public class HourlyDatePickerView extends LinearLayout  {

    /**
     * Change types passed to getResource: DATE_CHANGE shows the time-picker spinner, and
     * TIME_CHANGE shows the price spinner.
     */
    public static final int DATE_CHANGE = 1;

    public static final int TIME_CHANGE = 2;

    // layout inflater of this view
    private LayoutInflater layoutInflater;

    /**
     * Shows the chosen day in dateDisplaySdf form, or the R.string.date placeholder while no day
     * is chosen.
     */
    private TextView txtDate;

    /**
     * Price-summary fields, filled only by showPriceSummary.
     */
    private TextView txtOriginalPriceDescription;
    private TextView txtSubscriberDiscount;
    private TextView txtCalculatedPrice;
    private TextView txtTotalPrice;
    private TextView txtTotalPriceCr;
    /**
     * llPriceSummary and llPricesPerPeriod take turns: each show method sets one VISIBLE and the
     * other GONE, and getResource hides whichever is visible while a price request runs.
     */
    private LinearLayout llPriceSummary;
    private LinearLayout llDiscountDisplay;

    private LinearLayout llPricesPerPeriod;

    private LinearLayout llTimePickers;
    private TextView txtFromTime;
    private TextView txtToTime;
    /**
     * Kept in a field so a second tap on the date row while the dialog is open does not stack
     * another dialog.
     */
    private CalendarPickerDialog hourlyCalendarPickerDialog;

    private RelativeLayout rlDate;

    /**
     * Wire formats: days go out as "yyyy-MM-dd", and times go out and come back as "HH:mm" (for
     * example "09:30").
     */
    private final SimpleDateFormat apiDateSdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parsing a time alone gives every result the formatter's same default day, so times parsed
     * here can be compared by milliseconds.
     */
    private final SimpleDateFormat apiTimeSdf = new SimpleDateFormat("HH:mm");
    private Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    /**
     * Picker labels take this form (for example "9:30 AM"), and getResource parses labels back
     * with it; DateFormat.parse(String) stops after the time, so a trailing " (2 hours)" on a
     * to-time label does not break the parse.
     */
    private final SimpleDateFormat timeDisplaySdf = new SimpleDateFormat("h:mm a", locale);
    private final SimpleDateFormat dateDisplaySdf = new SimpleDateFormat("EEEE, MMM dd", locale);

    /**
     * Formats the booked period count in the summary line.
     */
    private DecimalFormat decimalFormat = Currency.getFormat();

    private ProgressBar hourlyProgressBar;
    private ProgressBar progTimePickers;

    private TNLBottomSheetView ddlFromTime;
    private TNLBottomSheetView ddlToTime;

    /**
     * Compares only the time of day, so Calendars holding different days still order by clock
     * time.
     */
    private DateTimeComparator timeComparator = DateTimeComparator.getTimeOnlyInstance();

    /**
     * Null until a day is picked or setDate is called; a picked day is written into the same
     * Calendar instead of a new one.
     */
    private Calendar date;

    /**
     * Master slot list, ids 1..n in time order, built once by initTimeDdls; the pickers always get
     * copies, so label suffixes and enabled flags set on a picker never reach these items.
     */
    private ArrayList<CalendarDdlItem> lstTimeDisplays = new ArrayList<>();

    /**
     * "HH:mm" times used for requests while no picker range is chosen; the first successful
     * response selects them in the pickers and then sets both to null, so they apply only once.
     */
    private String presetFromTime;
    private String presetToTime;

    /**
     * Replaced by the parsed body of every successful GetResource response, so later reads always
     * see the latest server state.
     */
    private GetResourcesDTO resourceDTO;

    /**
     * Days holding a booking that is not hourly; the calendar dialog gets them as invalid dates.
     */
    private ArrayList<Date> invalidDates = new ArrayList<>();

    private OnDateSelectedListener onDateSelectedListener;
    private OnFromTimeSelectedListener onFromTimeSelectedListener;
    private OnToTimeSelectedListener onToTimeSelectedListener;
    private OnValidateListener onValidateListener;
    private LoadDataListener loadDataListener;

    private Activity activity;
    private SpaceDTO spaceDTO;

    private int selectedBookingPeriodId;

    /**
     * Inflates the layout straight into this view and binds its children; the time pickers are
     * only built in init, so everything that touches ddlFromTime or ddlToTime needs init first.
     */
    public HourlyDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.booking_confirm_hourly, this, true);

        bindViews();
    }

    public void init() {
        txtFromTime.setText(R.string.from_time);
        txtToTime.setText(R.string.to_time);

        // The space supplies the half-day and full-day hour counts used by appendToTimeHourCounts.
        spaceDTO = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), resourceDTO.getSpaceId());

        // Rebuilt on every init so a second call does not keep days from an earlier resource; an
        // unparseable booking day is printed and skipped.
        invalidDates.clear();
        if(!AntworkAppHelper.isListNullOrEmpty(resourceDTO.getDailyBookings())) {
            for(DailyBookingsDTO dto : resourceDTO.getDailyBookings()) {
                try {
                    if(!dto.isHourlyBooking())
                        invalidDates.add(apiDateSdf.parse(dto.getBookingDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }

        // With no prices yet, each period's rate is listed; once a priced range exists, the
        // summary shows instead.
        if(AntworkAppHelper.isListNullOrEmpty(resourceDTO.getLstPrices())) {
            showPricesPerPeriod();
        } else {
            showPriceSummary();
        }

        if(date == null) {
            txtDate.setText(R.string.date);
        } else {
            txtDate.setText(dateDisplaySdf.format(date.getTime()));
        }
        // From and to times can only be picked once a day is set.
        setTimesEnabled(date != null);

        // TIME_CHANGE here shows the price spinner rather than the time-picker spinner for this
        // first request.
        getResource(TIME_CHANGE);

        try {
            initTimeDdls();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        rlDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the dialog is still showing does nothing.
                if(hourlyCalendarPickerDialog != null && hourlyCalendarPickerDialog.isShowing()) return;

                hourlyCalendarPickerDialog = new CalendarPickerDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                hourlyCalendarPickerDialog.setSelectionMode(CalendarPickerView.SelectionMode.SINGLE);
                hourlyCalendarPickerDialog.setActivity(activity);
                // Opens with the current day marked, or with nothing marked when no day is set
                // yet.
                hourlyCalendarPickerDialog.setSelectedDates(date != null ? new ArrayList<>(Arrays.asList(date.getTime())) : new ArrayList<Date>());
                // Closed days go in as ignored and non-hourly booked days as invalid, and the
                // dialog handles each kind in its own way.
                hourlyCalendarPickerDialog.setLstIgnoredDates(resourceDTO.getSpaceClosedDays());
                hourlyCalendarPickerDialog.setLstInvalidDates(invalidDates);
                hourlyCalendarPickerDialog.setOnDateSelectedListener(new CalendarPickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(List<Date> dates) {
                        // An empty selection resets the label and both pickers and disables them,
                        // but leaves the date field as it was.
                        if(AntworkAppHelper.isListNullOrEmpty(dates)) {
                            txtDate.setText(R.string.date);
                            clearFromTimeDisplay();
                            clearToTimeDisplay();
                            setTimesEnabled(false);
                            return;
                        }

                        if(date == null) {
                            date = Calendar.getInstance();
                        }

                        // SINGLE selection mode means only the first date is used.
                        date.setTime(dates.get(0));

                        // Joda with the same pattern and locale as dateDisplaySdf, so this label
                        // matches the one init writes.
                        LocalDateTime ldt  = new DateTime(date.getTime()).toLocalDateTime();

                        String displayDate = ldt.toString("EEEE, MMM dd", locale);

                        setTimesEnabled(true);
                        txtDate.setText(displayDate);
                        // Earlier times may be booked on the new day, so both selections are
                        // dropped before fetching that day's availability with DATE_CHANGE.
                        clearTimeSelections();
                        getResource(DATE_CHANGE);

                        if(onDateSelectedListener != null) {
                            onDateSelectedListener.onDateSelected(HourlyDatePickerView.this.date);
                        }
                    }
                });
                hourlyCalendarPickerDialog.show();
            }
        });
    }

    /**
     * Lists one row per booking period with its rate; since no range is priced here,
     * onValidate(false) is always sent at the end.
     */
    private void showPricesPerPeriod() {
        llPricesPerPeriod.setVisibility(View.VISIBLE);
        llPriceSummary.setVisibility(View.GONE);

        llPricesPerPeriod.removeAllViews();

        for(BookingPeriodDTO periodDTO : resourceDTO.getBookingPeriods()) {

            ResourcePricePerPeriodDTO periodPrice;
            TextView txtPeriodBeforeDiscount;
            // only the hourly period shows its period display after the price
            boolean isSelectedBookingPeriod = false;

            // Only the hourly period's row gets the text from getPeriodDisplayedAfterPrice in
            // parentheses.
            isSelectedBookingPeriod = periodDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_HOURLY;

            // Inflated with no parent; addView then gives the row LinearLayout params, which is
            // why the cast and the weight change after addView work, and requestLayout below
            // applies the weight.
            LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.booking_confirm_price_per_period_layout, null);
            LinearLayout llBeforeDiscount = layout.findViewById(R.id.llBeforeDiscount);
            TextView txtTitle = layout.findViewById(R.id.txtTitle);
            TextView txtPricePerPeriod = layout.findViewById(R.id.txtPricePerPeriod);
            TextView txtPeriodDisplay = layout.findViewById(R.id.txtPeriodDisplay);

            txtTitle.setText(periodDTO.getBookingPeriodName());

            periodPrice = periodDTO.getPricePerPeriodDTO();

            //if period has a discounted price, display it and show the original underneath with
            //strike-through
            if(periodDTO.isDiscounted()) {
                txtPeriodBeforeDiscount = layout.findViewById(R.id.txtPeriodBeforeDiscount);
                ResourcePricePerPeriodDTO discountedPeriodPrice = periodDTO.getDiscountedPricePerPeriodDTO();
                llBeforeDiscount.setVisibility(View.VISIBLE);

                txtPricePerPeriod.setText(discountedPeriodPrice.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));
                if(isSelectedBookingPeriod) {
                    txtPeriodDisplay.setText(String.format(" (%s)", discountedPeriodPrice.getPeriodDisplayedAfterPrice()));
                }

                txtPeriodBeforeDiscount.setText(periodPrice.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));
                // OR-ing the flag adds strike-through and keeps the paint flags the view already
                // had.
                txtPeriodBeforeDiscount.setPaintFlags(txtPeriodBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                llBeforeDiscount.setVisibility(View.GONE);
                txtPricePerPeriod.setText(periodPrice.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));

                if(isSelectedBookingPeriod) {
                    txtPeriodDisplay.setText(String.format(" (%s)", periodPrice.getPeriodDisplayedAfterPrice()));
                }
            }

            llPricesPerPeriod.addView(layout);
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)layout.getLayoutParams());
            params.weight = 1;
        }

        llPricesPerPeriod.requestLayout();

        if(onValidateListener != null) {
            onValidateListener.onValidate(false);
        }
    }

    /**
     * Fills the priced-range panel and sends onValidate(true). For example, a base text of P with
     * a selected period of 2 and a unit of "hours" gives "P x 2 hours".
     */
    public void showPriceSummary() {
        llPricesPerPeriod.setVisibility(View.GONE);
        llPriceSummary.setVisibility(View.VISIBLE);
        StringBuilder defaultPriceSb = new StringBuilder();

        BookingPeriodDTO hourlyPeriod = resourceDTO.getBookingPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_HOURLY);

        if(resourceDTO.getPricesPerPeriod(GetResourcesDTO.BOOKING_PERIOD_HOURLY) != null) {
            // The discounted hourly rate is the base whenever the hourly period is marked
            // discounted.
            ResourcePricePerPeriodDTO basePeriodPrice = hourlyPeriod.isDiscounted() ? resourceDTO.getDiscountedPricePerPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_HOURLY) : resourceDTO.getPricePerPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_HOURLY);
            defaultPriceSb.append(basePeriodPrice.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL)).append(" x ").append(decimalFormat.format(resourceDTO.getPeriodSelectedForBooking())).append(" ").append(resourceDTO.getPeriodSelectedForBookingUnit());
            txtOriginalPriceDescription.setText(defaultPriceSb.toString());
            defaultPriceSb.setLength(0); // clear string builder
        }

            // The subscriber discount line is hidden whenever the resource has no display text for
            // it.
            if(!AntworkAppHelper.isStringNullOrEmpty(resourceDTO.getSubscriberDiscountDisplay())) {
                txtSubscriberDiscount.setVisibility(View.VISIBLE);
                txtSubscriberDiscount.setText(resourceDTO.getSubscriberDiscountDisplay());
            } else {
                txtSubscriberDiscount.setVisibility(View.GONE);
            }

        // Original price, discounted total, and the same total in credits; the three are only
        // written when all are present, otherwise the fields keep their old text.
        ResourcePriceDTO priceDTO = resourceDTO.getOriginalPriceDTO();
        ResourcePriceDTO discountedPriceDTO = resourceDTO.getPriceDTO();
        // The credits currency id comes from an integer resource, not from the user's preferred
        // currency.
        ResourcePriceDTO creditPriceDTO = resourceDTO.getPriceDTO(getCreditCurrencyId());

        if(priceDTO != null && creditPriceDTO != null && discountedPriceDTO != null) {
            txtCalculatedPrice.setText(AntworkAppHelper.formatDisplayCurrency(priceDTO));
            txtTotalPrice.setText(AntworkAppHelper.formatDisplayCurrency(discountedPriceDTO));
            txtTotalPriceCr.setText(String.format("(%s)", AntworkAppHelper.formatDisplayCurrency(creditPriceDTO)));
        }

        // Rows are rebuilt on every call so repeated responses don't add up; a null list hides the
        // panel, while an empty list shows it with no rows.
        llDiscountDisplay.removeAllViews();
        if(resourceDTO.getLstBookingDiscounts() != null) {
            for(BookingDiscountDTO discountDTO: resourceDTO.getLstBookingDiscounts()) {
                final RelativeLayout layout = (RelativeLayout)layoutInflater.inflate(R.layout.booking_discount_dialog_item, null);
                ((TextView)layout.findViewById(R.id.txtDiscountDisplay)).setText(discountDTO.getName());
                ((TextView)layout.findViewById(R.id.txtCalculatedDiscount)).setText(discountDTO.getDiscountDisplay());

                // Captured as final so each row's info button opens its own discount's
                // description.
                final String discountDescription = discountDTO.getDescription();

                layout.findViewById(R.id.imgDiscountInfo).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InfoPopupDialog dialog = new InfoPopupDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        dialog.setDescription(discountDescription);
                        dialog.setTitle(getContext().getString(R.string.discounted_price));
                        dialog.show();
                    }
                });

                llDiscountDisplay.addView(layout);
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)layout.getLayoutParams());
                // The 16dp top gap is converted to pixels for this screen's density.
                int margin = AntworkAppHelper.dipsToPixels(getContext(), 16);
                params.setMargins(0, margin, 0, 0);

                layout.setLayoutParams(params);
            }

            llDiscountDisplay.setVisibility(View.VISIBLE);
        } else {
            llDiscountDisplay.setVisibility(View.GONE);
        }

        if(onValidateListener != null) {
            onValidateListener.onValidate(true);
        }
    }

    /**
     * Builds the master slot list from available-from to available-to, inclusive, stepping by the
     * hourly minimum period, then creates both pickers. For example, 09:00 to 12:00 with a
     * 0.5-hour minimum steps 30 minutes and gives ids 1..7, from 9:00 AM to 12:00 PM.
     */
    private void initTimeDdls() throws ParseException {
        lstTimeDisplays.clear();

        // Only the time of day matters here; both Calendars are overwritten below with times from
        // apiTimeSdf.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = (Calendar)startDate.clone();

        int id = 1;

        startDate.setTime(apiTimeSdf.parse(resourceDTO.getAvailableFromTime()));
        endDate.setTime(apiTimeSdf.parse(resourceDTO.getAvailableToTime()));

        // Both checks compare times on the same parsed day, so the loop stops after the closing
        // time; if the closing time is before the opening time, the list stays empty.
        while(timeComparator.compare(startDate, endDate) <= 0 && startDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
            lstTimeDisplays.add(new CalendarDdlItem(id++, timeDisplaySdf.format(startDate.getTime()), (Calendar)startDate.clone()));
            // The step is (int)(hours × 60) minutes, so the minimum period must be at least 1/60
            // hour for the step to be positive and the loop to end.
            startDate.add(Calendar.MINUTE, (int)(resourceDTO.getMinBookingPeriod(GetResourcesDTO.BOOKING_PERIOD_HOURLY) * 60));
        }

        // The pickers need the host to be a FragmentActivity, so setActivity must get one before
        // init.
        ddlFromTime = new TNLBottomSheetView((FragmentActivity)activity, txtFromTime);
        ddlFromTime.setTitle(getContext().getString(R.string.from_time));
        ddlFromTime.setSelectedColor("#2f2f2f");
        ddlFromTime.setNotSelectedColor("#2f2f2f");
        ddlFromTime.setEnabledColor("#2f2f2f");
        ddlFromTime.setDisabledColor("#e7e7e7");
        ddlFromTime.setMandatory(false);
        ddlFromTime.setIdName("id");
        ddlFromTime.setDisplayName("name");

        ddlFromTime.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object data) {
                onFromTimeSelected((CalendarDdlItem)data);
                return null;
            }
        });

        // Clearing the from time leaves to-time labels with hour counts measured from a start that
        // is gone, so the " (…)" suffix is stripped: "10:00 AM (1 hour)" becomes "10:00 AM".
        // validate then fails, since no from time is set, and the price is fetched again.
        ddlFromTime.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() {
                ArrayList<CalendarDdlItem> lstDisplay = ddlToTime.getSource();
                // remove hour counts
                for(CalendarDdlItem item : lstDisplay) {
                    String itemName = item.name;
                    if(itemName.contains(" (")) {
                        item.name = itemName.split(" \\(")[0];
                    }
                }

                validate();
                getResource(TIME_CHANGE);

                return null;
            }
        });

        ddlToTime = new TNLBottomSheetView((FragmentActivity)activity, txtToTime);
        ddlToTime.setTitle(getContext().getString(R.string.to_time));
        ddlToTime.setSelectedColor("#2f2f2f");
        ddlToTime.setNotSelectedColor("#2f2f2f");
        ddlToTime.setEnabledColor("#2f2f2f");
        ddlToTime.setDisabledColor("#e7e7e7");
        ddlToTime.setMandatory(false);
        ddlToTime.setIdName("id");
        ddlToTime.setDisplayName("name");

        // The picker writes the full label, so the text field is reset to the bare time before the
        // listener fires, the range is checked again and a new price is requested.
        ddlToTime.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object data) {
                CalendarDdlItem toTime = (CalendarDdlItem) data;
                if(toTime.name.contains("(")) {
                    txtToTime.setText(toTime.name.split(" \\(")[0]);
                }

                if(onToTimeSelectedListener != null) {
                    onToTimeSelectedListener.onToTimeSelected(toTime);
                }
                validate();
                getResource(TIME_CHANGE);

                return null;
            }
        });

        // With no end time no range is priced, so the per-period rates come back.
        ddlToTime.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() {
                validate();
                showPricesPerPeriod();

                return null;
            }
        });
    }

    /**
     * Limits the to-picker to times after the new start and labels each with its length. If no end
     * is set, or the current end is not after the start, the slot whose id comes right after the
     * start is picked (start id 3 gives end id 4), because to-picker copies keep master ids.
     */
    private void onFromTimeSelected(CalendarDdlItem fromDisplay) {
        generateToTimesAfter(fromDisplay);
        appendToTimeHourCounts();

        boolean shouldContinue = false;

        if(!isToTimeSelected() || fromDisplay.compareTimeOnly(ddlToTime.getSelectedObject()) >= 0) {
            ddlToTime.setSelectedObjectById(fromDisplay.id + 1);
            shouldContinue = true;
        }

        // The picker's text field gets the full label with its hour count, so it is cut back to
        // the bare time.
        CalendarDdlItem selectedToTime = (CalendarDdlItem) ddlToTime.getSelectedObject();
        String toTimeDisplay = selectedToTime.name;

        if(toTimeDisplay.contains("(")) {
            txtToTime.setText(toTimeDisplay.split(" \\(")[0]);
        }

        // When the existing end was kept, validate(true) checks the range again and asks for a new
        // price; when an end was just picked by id, that call is skipped.
        if(!shouldContinue) {
            validate(true);
        }

        if(onFromTimeSelectedListener != null) {
            onFromTimeSelectedListener.onFromTimeSelected(fromDisplay);
        }
    }

    /**
     * Copies every master slot strictly after the start, marks each copy by the booking that ends
     * at it, installs the copies as the to-picker source, and then drops leading unavailable
     * entries from the list the picker returns.
     */
    private void generateToTimesAfter(CalendarDdlItem fromDisplay) {
        ArrayList<CalendarDdlItem> lstLimitedTimes = new ArrayList<>();

        for(CalendarDdlItem timeDisplay : lstTimeDisplays) {
            if(fromDisplay.compareTimeOnly(timeDisplay) < 0) {
                lstLimitedTimes.add(new CalendarDdlItem(timeDisplay));
            }
        }

        try {
            setToTimeAvailabilities(lstLimitedTimes);
            ddlToTime.setSource(lstLimitedTimes);
            removeUnavailableItems(ddlToTime.getSource());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each slot takes the availability of the first booking that starts at the same time; a slot
     * with no such booking keeps its current enabled flag. Matching by milliseconds works because
     * both sides were parsed with apiTimeSdf onto the same default day.
     */
    private void setFromTimeAvailabilities(ArrayList<CalendarDdlItem> arr) throws ParseException {
        DateTime displayItemDateTime;

        for(CalendarDdlItem item : arr) {
            displayItemDateTime = new DateTime(item.getCalendar().getTime());

            for(BookingDTO bookingDTO : resourceDTO.getBookings()) {
                DateTime bookingFromTime = new DateTime(apiTimeSdf.parse(bookingDTO.getFromTime()));

                if(bookingFromTime.getMillis() == displayItemDateTime.getMillis()) {
                    item.setEnabled(bookingDTO.isAvailableForBooking());
                    break;
                }
            }
        }
    }

    /**
     * Same as setFromTimeAvailabilities but matched on each booking's end time, since a to time is
     * judged by the booking that ends there.
     */
    private void setToTimeAvailabilities(ArrayList<CalendarDdlItem> arr) throws ParseException {
        DateTime displayItemDateTime;

        for(CalendarDdlItem item : arr) {
            displayItemDateTime = new DateTime(item.getCalendar().getTime());

            for(BookingDTO bookingDTO : resourceDTO.getBookings()) {
                DateTime bookingToTime = new DateTime(apiTimeSdf.parse(bookingDTO.getToTime()));

                if(bookingToTime.getMillis() == displayItemDateTime.getMillis()) {
                    item.setEnabled(bookingDTO.isAvailableForBooking());
                    break;
                }
            }
        }
    }

    /**
     * Selects the first item whose label equals dateString exactly; if none matches, the selection
     * stays as it was, so labels with hour suffixes never match a bare time.
     */
    private void setSelectedTimeFromString(TNLBottomSheetView ddlTimes, String dateString) {
        ArrayList<CalendarDdlItem> fromTimes = ddlTimes.getSource();

        for(CalendarDdlItem item : fromTimes) {
            if(item.name.equals(dateString)) {
                ddlTimes.setSelectedObjectById(item.id);
                break;
            }
        }
    }

    /**
     * For example, enabled flags F, F, T, F drop only the first two items; later disabled items
     * stay, but validate still rejects any range that covers one.
     */
    private void removeUnavailableItems(ArrayList<CalendarDdlItem> lstArr) {
        ArrayList<CalendarDdlItem> lstUnavailables = new ArrayList<>();

        // remove the leading unavailable times, up to the first available one
        for(int i=0; i<lstArr.size(); i++) {
            CalendarDdlItem item = lstArr.get(i);
            if(item.isEnabled) break;

            lstUnavailables.add(item);
        }

        // Works on the list passed in, which callers take from getSource, so the picker loses
        // these items itself.
        lstArr.removeAll(lstUnavailables);
    }

    public void setResourceDTO(GetResourcesDTO resourceDTO) {
        this.resourceDTO = resourceDTO;
    }

    private int getPreferredCurrencyId() {
        return AntworkAppHelper.getPreferredCurrencyId(getContext());
    }

    private int getCreditCurrencyId() {
        return getContext().getResources().getInteger(R.integer.CurrencyId_Credits);
    }

    /**
     * Full reset to no day and no times; it ends on the per-period view, which sends
     * onValidate(false).
     */
    public void clear() {
        clearDate();
        clearTimeSelections();
        setTimesEnabled(false);
        validate();
        showPricesPerPeriod();
    }

    /**
     * Every id must exist in booking_confirm_hourly, which the constructor has already inflated.
     */
    private void bindViews() {
        txtDate = findViewById(R.id.txtDate);

        txtOriginalPriceDescription = findViewById(R.id.txtOriginalPriceDescription);

        txtCalculatedPrice = findViewById(R.id.txtCalculatedPrice);
        txtSubscriberDiscount = findViewById(R.id.txtSubscriberDiscount);
        txtTotalPrice = findViewById(R.id.txtTotalPrice);
        txtTotalPriceCr = findViewById(R.id.txtTotalPriceCr);

        llPriceSummary = findViewById(R.id.llPriceSummary);
        llDiscountDisplay = findViewById(R.id.llDiscountDisplay);

        llPricesPerPeriod = findViewById(R.id.llPricesPerPeriod);

        llTimePickers = findViewById(R.id.llTimePickers);
        txtFromTime = findViewById(R.id.txtFromTime);
        txtToTime = findViewById(R.id.txtToTime);

        rlDate = findViewById(R.id.rlDate);

        hourlyProgressBar = findViewById(R.id.hourlyProgressBar);
        progTimePickers = findViewById(R.id.progTimePickers);
    }

    /**
     * Also empties the discount rows, so the old day's discounts don't stay on screen.
     */
    private void clearDate() {
        date = null;
        txtDate.setText(R.string.date);
        clearTimeSelections();
        setTimesEnabled(false);

        llDiscountDisplay.removeAllViews();
    }

    private void clearTimeSelections() {
        clearFromTimeDisplay();
        clearToTimeDisplay();
        // With no times selected, this validate returns false and sends no request.
        validate();
    }

    /**
     * After the selection is cleared, the picker's title is used as the text-field placeholder.
     */
    private void clearFromTimeDisplay() {
        ddlFromTime.clearSelection();
        txtFromTime.setText(ddlFromTime.getTitle());
    }

    private void clearToTimeDisplay() {
        ddlToTime.clearSelection();
        txtToTime.setText(ddlToTime.getTitle());
    }

    /**
     * Changes the look through the helper and also blocks taps, so disabled pickers can't open.
     */
    private void setTimesEnabled(boolean isEnabled) {
        AntworkLookAndFeelHelper.changeButtonState(txtFromTime, isEnabled);
        AntworkLookAndFeelHelper.changeButtonState(txtToTime, isEnabled);

        txtFromTime.setClickable(isEnabled);
        txtToTime.setClickable(isEnabled);
    }

    /**
     * Gives both pickers fresh copies of the master slots: the last slot (id equal to the list
     * size) cannot start a booking and slot 1 cannot end one. With ids 1..7, the from-picker gets
     * 1–6 and the to-picker gets 2–7, each marked by booking starts or ends and then trimmed of
     * leading unavailable slots.
     */
    private void refreshTimeDdlSources() {
            ArrayList<CalendarDdlItem> fromTimeList = new ArrayList<>();
            ArrayList<CalendarDdlItem> toTimeList = new ArrayList<>();

            for (CalendarDdlItem item : lstTimeDisplays) {
                // Relies on the master ids running 1..n, as initTimeDdls numbers them.
                if (item.id == 1) {
                    fromTimeList.add(new CalendarDdlItem(item));
                    continue;
                }

                if (item.id == lstTimeDisplays.size()) {
                    toTimeList.add(new CalendarDdlItem(item));
                    continue;
                }

                fromTimeList.add(new CalendarDdlItem(item));
                toTimeList.add(new CalendarDdlItem(item));
            }
            try {
                setFromTimeAvailabilities(fromTimeList);
                setToTimeAvailabilities(toTimeList);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ddlFromTime.setSource(fromTimeList);
            ddlToTime.setSource(toTimeList);

            removeUnavailableItems(ddlFromTime.getSource());
            removeUnavailableItems(ddlToTime.getSource());
    }

    /**
     * Adds a running length to each to-time label by adding the hourly minimum period once per
     * item after the start. With a 0.5-hour step from 9:00, the labels read "9:30 AM (0.5 hours)",
     * "10:00 AM (1 hour)", "10:30 AM (1.5 hours)". It is called right after generateToTimesAfter,
     * which supplies fresh copies, so suffixes never pile up.
     */
    private void appendToTimeHourCounts() {
        // "#.#" prints 1.5 as "1.5" and 2.0 as "2".
        DecimalFormat df = new DecimalFormat("#.#");

        float hourCount = 0;
        Calendar selectedToTime = (Calendar)((CalendarDdlItem)ddlFromTime.getSelectedObject()).getCalendar().clone();

        for(CalendarDdlItem toTime : (ArrayList<CalendarDdlItem>)ddlToTime.getSource()) {
            Calendar toTimeCal = (Calendar)toTime.getCalendar().clone();
            String oldName = toTime.name;

            if(selectedToTime.before(toTimeCal)) {
                hourCount += resourceDTO.getMinBookingPeriod(GetResourcesDTO.BOOKING_PERIOD_HOURLY);

                // An exact match with the space's half-day or full-day hour count swaps the count
                // for that label, and half-day is checked first.
                if(hourCount == spaceDTO.getHalfDayBookingHours()) {
                    toTime.name = String.format("%s (%s)", oldName, getContext().getResources().getString(R.string.half_day));
                } else if(hourCount == spaceDTO.getFullDayBookingHours()) {
                    toTime.name = String.format("%s (%s)", oldName, getContext().getResources().getString(R.string.full_day));
                } else {
                    String period = getContext().getString(hourCount == 1 ? R.string.hour : R.string.hours);
                    toTime.name = String.format("%s (%s %s)", oldName, df.format(hourCount), period);
                }
            }
        }
    }

    /**
     * Sends the current choice and refreshes everything from the reply. changeType only picks
     * which spinner and panel are hidden during the request: TIME_CHANGE hides prices and
     * DATE_CHANGE hides the time pickers. Any exception while building or sending the request is
     * printed.
     */
    private void getResource(final int changeType) {
        JSONObject json = APIHelper.getLoggedAPIParam(getContext());

        try {
            json.put("ResourceId", resourceDTO.getResourceId());
            json.put("CurrencyId", getPreferredCurrencyId());

            if(resourceDTO != null) {
                json.put("SpaceId", resourceDTO.getSpaceId());
            }

            // FromDate and ToDate both carry the chosen day, because an hourly booking spans one
            // day.
            if(date != null) {
                json.put("BookingPeriodId", GetResourcesDTO.BOOKING_PERIOD_HOURLY);
                json.put("FromDate", apiDateSdf.format(date.getTime()));
                json.put("ToDate", apiDateSdf.format(date.getTime()));
            }

            // add the from time and to time if objects are selected
            if(isFromTimeSelected() && isToTimeSelected()) {
                json.put("FromTime", apiTimeSdf.format(timeDisplaySdf.parse(((CalendarDdlItem)ddlFromTime.getSelectedObject()).name)));
                json.put("ToTime", apiTimeSdf.format(timeDisplaySdf.parse(((CalendarDdlItem)ddlToTime.getSelectedObject()).name)));
            } else if(!AntworkAppHelper.isStringNullOrEmpty(presetFromTime) && !AntworkAppHelper.isStringNullOrEmpty(presetToTime)) {
                json.put("FromTime", presetFromTime);
                json.put("ToTime", presetToTime);
            }

            if(changeType == TIME_CHANGE) {
                hourlyProgressBar.setVisibility(View.VISIBLE);

                // INVISIBLE keeps the panel's space so the layout doesn't jump while the spinner
                // is showing.
                if(llPricesPerPeriod.getVisibility() == View.VISIBLE) {
                    llPricesPerPeriod.setVisibility(View.INVISIBLE);
                }

                if(llPriceSummary.getVisibility() == View.VISIBLE) {
                    llPriceSummary.setVisibility(View.INVISIBLE);
                }
            } else if(changeType == DATE_CHANGE) {
                progTimePickers.setVisibility(View.VISIBLE);

                llTimePickers.setVisibility(View.INVISIBLE);
            }

            if(loadDataListener != null) loadDataListener.onLoadData();

            AntworkApiHelper.CreatePortalAPIRequest("bookings/GetResource",
                    json,
                    activity,
                    false,
                    false,
                    new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO data) {
                            if (AntworkAppHelper.isResponseSuccessful(data, activity, false)) {
                                resourceDTO = AntworkAppHelper.getObjectFromJson(data.getData(), GetResourcesDTO.class);

                                // With no original prices in the reply, or presets still waiting,
                                // the pickers are refreshed and per-period rates are shown;
                                // otherwise the reply priced the chosen range and the summary is
                                // shown.
                                if (resourceDTO.getLstOriginalPrices() == null || !AntworkAppHelper.isStringNullOrEmpty(presetFromTime) || !AntworkAppHelper.isStringNullOrEmpty(presetToTime)) {
                                    if (resourceDTO.getBookings() != null) {
                                        // if there is no from time selected, create a from time source
                                        if (ddlFromTime.getSelectedItemId() <= 0) {
                                            refreshTimeDdlSources();
                                        } else if (ddlFromTime.getSelectedItemId() > 0) {
                                            generateToTimesAfter((CalendarDdlItem) ddlFromTime.getSelectedObject());
                                            appendToTimeHourCounts();
                                        }
                                    }

                                    showPricesPerPeriod();
                                } else { // else show price
                                    showPriceSummary();
                                }

                                // if there are preset times, select them in the time pickers
                                if (!AntworkAppHelper.isStringNullOrEmpty(presetFromTime) && !AntworkAppHelper.isStringNullOrEmpty(presetToTime)) {
                                    String fromTimeDisplay = "";
                                    String toTimeDisplay = "";
                                    try {
                                        fromTimeDisplay = timeDisplaySdf.format(apiTimeSdf.parse(presetFromTime).getTime());
                                        toTimeDisplay = timeDisplaySdf.format(apiTimeSdf.parse(presetToTime).getTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Item-selected callbacks are paused so setting presets does
                                    // not run onFromTimeSelected or start another request.
                                    ddlFromTime.pauseOnItemSelected();
                                    setSelectedTimeFromString(ddlFromTime, fromTimeDisplay);
                                    ddlFromTime.resumeOnItemSelected();

                                    ddlToTime.pauseOnItemSelected();
                                    setSelectedTimeFromString(ddlToTime, toTimeDisplay);
                                    ddlToTime.resumeOnItemSelected();

                                    // The presets describe a priced range, so the summary is
                                    // forced here even after the per-period branch above.
                                    showPriceSummary();

                                    presetFromTime = null;
                                    presetToTime = null;
                                }

                                validate();
                            } else {
                                // A failed request with a full range is reported as an unavailable
                                // range; otherwise the server message is shown, or a connection
                                // error when there is no response. Either way, clear() resets the
                                // whole view.
                                if (isFromTimeSelected() && isToTimeSelected()) {
                                    Toast.makeText(activity, R.string.unavailable_time_range_selected_error, Toast.LENGTH_SHORT).show();

                                    llPricesPerPeriod.setVisibility(View.VISIBLE);
                                    llPriceSummary.setVisibility(View.GONE);
                                } else {
                                    if (data != null) Toast.makeText(activity, data.getResult(), Toast.LENGTH_SHORT).show();
                                    else Toast.makeText(activity, R.string.error_connecting_to_server, Toast.LENGTH_SHORT).show();
                                }

                                clear();
                            }

                            // Runs after success and failure alike, so the spinner from this
                            // request's changeType is always removed and onDataLoaded always
                            // follows onLoadData.
                            if(changeType == TIME_CHANGE) {
                                hourlyProgressBar.setVisibility(View.GONE);
                            } else if(changeType == DATE_CHANGE) {
                                progTimePickers.setVisibility(View.GONE);

                                llTimePickers.setVisibility(View.VISIBLE);
                            }

                            if(loadDataListener != null) {
                                loadDataListener.onDataLoaded();
                            }

                            return null;
                        }
                    });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Checks the current choice without requesting a new price.
     */
    public boolean validate() {
        return validate(false);
    }

    /**
     * True only when both times are chosen, the end is after the start by time of day, and every
     * slot in the range is free. A day before today shows a toast and fails; today passes because
     * only the date part is compared. A null date skips that check, and only the times decide.
     */
    public boolean validate(boolean requestNewPriceSet) {
        Calendar currentDate = Calendar.getInstance();
        boolean isDateValid = (date != null);

        if(isDateValid && DateTimeComparator.getDateOnlyInstance().compare(date, currentDate) < 0) {
            Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
            return false;
         }

        if(resourceDTO != null && isFromTimeSelected() && isToTimeSelected()) {
            if (timeComparator.compare(((CalendarDdlItem)ddlToTime.getSelectedObject()).getCalendar(), ((CalendarDdlItem)ddlFromTime.getSelectedObject()).getCalendar()) <= 0) {
                Toast.makeText(activity, R.string.to_time_before_from_time_error, Toast.LENGTH_SHORT).show();
                return false;
            }

            CalendarDdlItem fromTimeDisplay = (CalendarDdlItem)ddlFromTime.getSelectedObject();
            CalendarDdlItem toTimeDisplay = (CalendarDdlItem)ddlToTime.getSelectedObject();

            // every time between the selected from and to time must be available
            ArrayList<CalendarDdlItem> lstRange = new ArrayList<>();
            for(CalendarDdlItem item : lstTimeDisplays) {
                // Each slot after the from time up to and including the to time is taken by id
                // from lstTimeDisplays and checked on the booking that ends there.
                if(item.id > fromTimeDisplay.id && item.id <= toTimeDisplay.id) {
                    lstRange.add(new CalendarDdlItem(item));
                }
            }
            try {
                // Copies of master slots start with the master enabled flags, and only slots
                // matched by a booking end are overwritten.
                if(resourceDTO.getBookings() != null) setToTimeAvailabilities(lstRange);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            for(CalendarDdlItem item : lstRange) {
                if(!item.isEnabled) {
                    Toast.makeText(activity, R.string.unavailable_time_range_selected_error, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // Only a range that passes every check triggers a price request.
            if(requestNewPriceSet) {
                getResource(TIME_CHANGE);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * A selected id above zero counts as a selection; before init the picker is null and this is
     * false.
     */
    private boolean isFromTimeSelected() {
        return (ddlFromTime != null) && (ddlFromTime.getSelectedItemId() > 0);
    }

    private boolean isToTimeSelected() {
        return (ddlToTime != null) && (ddlToTime.getSelectedItemId() > 0);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnFromTimeSelectedListener(OnFromTimeSelectedListener listener) {
        onFromTimeSelectedListener = listener;
    }

    public void setOnToTimeSelectedListener(OnToTimeSelectedListener listener) {
        onToTimeSelectedListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDate(Calendar date) { this.date = date; }

    public void setPresetFromTime(String presetFromTime) {
        this.presetFromTime = presetFromTime;
    }

    public void setPresetToTime(String presetToTime) {
        this.presetToTime = presetToTime;
    }

    /**
     * Needs init to have run, because ddlFromTime is only created there.
     */
    public CalendarDdlItem getSelectedFromTime() {
        return (CalendarDdlItem)ddlFromTime.getSelectedObject();
    }

    /**
     * Needs init to have run, because ddlToTime is only created there.
     */
    public CalendarDdlItem getSelectedToTime() {
        return (CalendarDdlItem)ddlToTime.getSelectedObject();
    }

    public void setOnValidateListener(OnValidateListener listener) {
        this.onValidateListener = listener;
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void setSelectedBookingPeriodId(int selectedBookingPeriodId) {
        this.selectedBookingPeriodId = selectedBookingPeriodId;
    }

    /**
     * Gets the Calendar held in the date field itself, after a day is picked in the dialog.
     */
    public static abstract class OnDateSelectedListener {
        public abstract void onDateSelected(Calendar date);
    }

    /**
     * Gets the start item, called after the to-picker and its hour counts are rebuilt.
     */
    public static abstract class OnFromTimeSelectedListener {
        public abstract void onFromTimeSelected(CalendarDdlItem fromTime);
    }

    /**
     * Gets the item as picked, with its hour-count suffix in the name.
     */
    public static abstract class OnToTimeSelectedListener {
        public abstract void onToTimeSelected(CalendarDdlItem toTime);
    }

    /**
     * Gets false after showPricesPerPeriod and true after showPriceSummary.
     */
    public static abstract class OnValidateListener {
        public abstract void onValidate(boolean isValid);
    }

    /**
     * onLoadData runs before each GetResource request and onDataLoaded after its response,
     * whatever the result.
     */
    public static abstract class LoadDataListener {
        public abstract void onLoadData();
        public abstract void onDataLoaded();
    }
}
