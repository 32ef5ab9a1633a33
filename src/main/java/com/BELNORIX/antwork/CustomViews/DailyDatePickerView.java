/*
 * Custom view for choosing a daily booking date range and showing its price. The host sets the
 * resource through setResourceDTO and the activity, then calls init, which marks existing daily
 * bookings as invalid, draws the current state and requests pricing. Tapping the date row opens a
 * range calendar dialog; the chosen range is stored in selectedDates, repriced through the
 * bookings/GetResource request and passed on to the outer date listener. Each successful response
 * replaces resourceDTO, and updateDisplay then switches between a per-period price list and a
 * price summary for the range, reporting false or true respectively through onValidate.
 */
package com.BELNORIX.antwork.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarPickerView;
import com.BELNORIX.antwork.DTOs.BookingDiscountDTO;
import com.BELNORIX.antwork.DTOs.BookingPeriodDTO;
import com.BELNORIX.antwork.DTOs.DailyBookingsDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.ResourcePriceDTO;
import com.BELNORIX.antwork.DTOs.ResourcePricePerPeriodDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.CalendarPickerDialog;
import com.BELNORIX.antwork.Fragments.Dialogs.InfoPopupDialog;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class DailyDatePickerView extends LinearLayout {
    private LayoutInflater layoutInflater;
    private HourlyDatePickerView.OnValidateListener onValidateListener;
    private HourlyDatePickerView.LoadDataListener loadDataListener;
    private CalendarPickerDialog dailyCalendarPickerDialog;
    /**
     * Pattern used both to parse booked days from the resource and to send FromDate and ToDate to
     * the API.
     */
    private final SimpleDateFormat apiDateSdf = new SimpleDateFormat("yyyy-MM-dd");
    private GetResourcesDTO resourceDTO;

    private TextView txtDate;
    private TextView txtOriginalPriceDescription;
    private TextView txtCalculatedPrice;
    private TextView txtSubscriberDiscount;
    private TextView txtTotalPrice;
    private TextView txtTotalPriceCr;
    private LinearLayout llPriceSummary;
    private LinearLayout llDiscountDisplay;
    private LinearLayout llPricesPerPeriod;
    private RelativeLayout rlDate;
    private ProgressBar dailyProgressBar;

    private Activity activity;
    private DecimalFormat decimalFormat = Currency.getFormat();
    /**
     * Selected days in order; only the first and last are read, as the range ends, and an empty
     * list means no selection.
     */
    private List<Date> selectedDates = new ArrayList<>();
    /**
     * Days already booked, handed to the calendar dialog as unselectable; rebuilt in place by
     * init.
     */
    private List<Date> invalidDates = new ArrayList<>();
    private CalendarPickerDialog.OnDateSelectedListener onDateSelectedListener;
    /**
     * Set by the host; failure toasts in getResource appear only when this equals the daily period
     * id.
     */
    private int selectedBookingPeriodId;

    public DailyDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true so the layout's children become children of this view, which
        // bindViews relies on; binding before inflating would leave every field null.
        layoutInflater.inflate(R.layout.booking_confirm_daily, this, true);

        bindViews();
    }

    public void init(){
        // Rebuilt from the resource on each call, so calling init again does not pile up duplicate
        // days.
        invalidDates.clear();
        // Requires setResourceDTO to have been called first, since resourceDTO is read here.
        if (!AntworkAppHelper.isListNullOrEmpty(resourceDTO.getDailyBookings()))
            for (DailyBookingsDTO dto : resourceDTO.getDailyBookings()) {
                try {
                    // Each booking's string form is parsed as yyyy-MM-dd; an entry that fails to
                    // parse is printed and skipped without stopping the loop.
                    invalidDates.add(apiDateSdf.parse(dto.toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        // Draws from the current resource first, then fetches fresh pricing that redraws again
        // when it returns.
        updateDisplay();
        getResource();

        rlDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a dialog from an earlier tap is still open, so two pickers
                // never stack.
                if (dailyCalendarPickerDialog != null && dailyCalendarPickerDialog.isShowing()) {
                    return;
                }
                // A new dialog per tap picks up the current invalid dates, closed days and min and
                // max day limits from the latest resourceDTO.
                dailyCalendarPickerDialog = new CalendarPickerDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dailyCalendarPickerDialog.setActivity(activity);
                dailyCalendarPickerDialog.setLstInvalidDates(invalidDates);
                dailyCalendarPickerDialog.setLstIgnoredDates(resourceDTO.getSpaceClosedDays());
                dailyCalendarPickerDialog.setSelectionMode(CalendarPickerView.SelectionMode.RANGE);
                dailyCalendarPickerDialog.setMinDays((int) resourceDTO.getMinBookingPeriod(GetResourcesDTO.BOOKING_PERIOD_DAILY));
                dailyCalendarPickerDialog.setMaxDays((int) resourceDTO.getMaxBookingPeriod(GetResourcesDTO.BOOKING_PERIOD_DAILY));

                if (!AntworkAppHelper.isListNullOrEmpty(selectedDates)) {
                    // Only the range ends are passed, e.g. a five-day selection reopens with its
                    // first and fifth day as the range.
                    dailyCalendarPickerDialog.setSelectedDates(Arrays.asList(selectedDates.get(0), selectedDates.get(selectedDates.size() - 1)));
                }

                dailyCalendarPickerDialog.setOnDateSelectedListener(new CalendarPickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(List<Date> dates) {
                        // Keeps the dialog's list itself, then reprices before telling the outer
                        // listener.
                        selectedDates = dates;
                        getResource();
                        if (onDateSelectedListener != null) {
                            onDateSelectedListener.onDateSelected(selectedDates);
                        }
                    }
                });
                dailyCalendarPickerDialog.show();
            }
        });
    }

    public boolean isDateSelected(){
        return !AntworkAppHelper.isListNullOrEmpty(selectedDates);
    }

    public List<Date> getSelectedDates() {
        return selectedDates;
    }

    /**
     * Does not redraw or reprice; call updateDisplay or getResource afterwards to show the new
     * list.
     */
    public void setSelectedDates(List<Date> selectedDates) {
        this.selectedDates = selectedDates;
    }

    /**
     * Replaces the list, but init later clears and refills whatever list is held here.
     */
    public void setInvalidDates(List<Date> invalidDates) {
        this.invalidDates = invalidDates;
    }

    public void setOnDateSelectedListener(CalendarPickerDialog.OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /**
     * Requests server pricing for the resource and, when dates are chosen, for the daily range
     * between the first and last selected day; with no dates only resource, currency and space ids
     * are sent.
     */
    public void getResource() {
        JSONObject params = APIHelper.getLoggedAPIParam(getContext());

        try {
            params.put("ResourceId", resourceDTO.getResourceId());
            params.put("CurrencyId", getPreferredCurrencyId());

            if(resourceDTO != null)
                params.put("SpaceId", resourceDTO.getSpaceId());


            if(!AntworkAppHelper.isListNullOrEmpty(selectedDates)) {
                // The first and last dates bound the range; a one-element selection sends the same
                // day as both FromDate and ToDate.
                params.put("FromDate", apiDateSdf.format(selectedDates.get(0).getTime()));
                params.put("ToDate", apiDateSdf.format(selectedDates.get(selectedDates.size() - 1).getTime()));
                params.put("BookingPeriodId", GetResourcesDTO.BOOKING_PERIOD_DAILY);
            }

            // reset visibility
            if (llPricesPerPeriod.getVisibility() == View.VISIBLE)
                llPricesPerPeriod.setVisibility(View.INVISIBLE);

            if (llPriceSummary.getVisibility() == View.VISIBLE)
                llPriceSummary.setVisibility(View.INVISIBLE);

            // Stays visible until the callback below hides it, on success and on failure alike.
            dailyProgressBar.setVisibility(View.VISIBLE);

            // onLoadData here and onDataLoaded in the callback bracket each request that reaches
            // the API call.
            if (loadDataListener != null) {
                loadDataListener.onLoadData();
            }

            AntworkApiHelper.CreatePortalAPIRequest("bookings/GetResource", params, activity, false, false, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO response) {
                    if (AntworkAppHelper.isResponseSuccessful(response, activity, false)) {
                        // The response replaces the whole resourceDTO, so the prices, discounts
                        // and booking periods shown afterwards all come from it.
                        resourceDTO = AntworkAppHelper.getObjectFromJson(response.getData(), GetResourcesDTO.class);
                        updateDisplay();
                    } else {
                        // On failure the selection is emptied, which also redraws the per-period
                        // price list.
                        clear();

                        // Toasts only when the host's chosen period is daily: a null response gets
                        // the generic string, otherwise the server's result text if it is not
                        // empty.
                        if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
                            if (response == null)
                                Toast.makeText(getContext(), getResources().getString(R.string.oops), Toast.LENGTH_SHORT).show();
                            else if (!AntworkAppHelper.isStringNullOrEmpty(response.getResult()))
                                Toast.makeText(activity, response.getResult(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Runs after both branches, so once a response arrives the spinner is hidden
                    // and the date row shown.
                    dailyProgressBar.setVisibility(View.GONE);
                    rlDate.setVisibility(View.VISIBLE);

                    if (loadDataListener != null) {
                        loadDataListener.onDataLoaded();
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            // A JSON error while building params is printed and no request is sent.
            e.printStackTrace();
        }
    }

    private void bindViews(){
        txtDate = findViewById(R.id.txtDate);
        txtOriginalPriceDescription = findViewById(R.id.txtOriginalPriceDescription);
        txtCalculatedPrice = findViewById(R.id.txtCalculatedPrice);
        txtSubscriberDiscount = findViewById(R.id.txtSubscriberDiscount);
        txtTotalPrice = findViewById(R.id.txtTotalPrice);
        txtTotalPriceCr = findViewById(R.id.txtTotalPriceCr);
        llPriceSummary = findViewById(R.id.llPriceSummary);
        llDiscountDisplay = findViewById(R.id.llDiscountDisplay);
        llPricesPerPeriod = findViewById(R.id.llPricesPerPeriod);
        rlDate = findViewById(R.id.rlDate);
        dailyProgressBar = findViewById(R.id.dailyProgressBar);
    }

    public void updateDisplay(){
        // With no selection the label reads the start date and end date strings joined by a dash.
        if (!isDateSelected()) {
            txtDate.setText(String.format("%s - %s", getContext().getString(R.string.start_date),
                    getContext().getString(R.string.end_date)));
        } else {
            Date fromDate = selectedDates.get(0);
            StringBuilder sb = new StringBuilder(new DateTime(fromDate).toString("EEEE, MMM dd", AntworkAppHelper.getSelectedLocaleByLanguage()));

            // A second date equal to the first marks a one-day range, so only one date is shown;
            // otherwise the last date is appended, giving first - last.
            if (selectedDates.size() > 1 && !selectedDates.get(0).equals(selectedDates.get(1))) {
                Date toDate = selectedDates.get(selectedDates.size() - 1);
                sb.append(" - ").append(new DateTime(toDate).toString("EEEE, MMM dd", AntworkAppHelper.getSelectedLocaleByLanguage()));
            }
            txtDate.setText(sb.toString());
        }

        // The summary needs both a selection and computed prices; e.g. dates chosen but an empty
        // price list still shows the per-period list.
        if (AntworkAppHelper.isListNullOrEmpty(resourceDTO.getLstPrices()) || !isDateSelected()) {
            showPricesPerPeriod();
        } else {
            showPriceSummary();
        }
    }

    private void showPricesPerPeriod(){
        llPricesPerPeriod.setVisibility(View.VISIBLE);
        llPriceSummary.setVisibility(View.GONE);
        // Rows are rebuilt from scratch on each call, so repeated redraws never duplicate them.
        llPricesPerPeriod.removeAllViews();

        for (BookingPeriodDTO bpDTO : resourceDTO.getBookingPeriods()) {
            // Only hourly rows get the period text after the price.
            boolean isHourly = bpDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_HOURLY;

            // Inflated with no parent, so the row has no layout params until addView assigns
            // LinearLayout defaults.
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.booking_confirm_price_per_period_layout, null);
            LinearLayout llBeforeDiscount = linearLayout.findViewById(R.id.llBeforeDiscount);
            TextView txtTitle = linearLayout.findViewById(R.id.txtTitle);
            TextView txtPricePerPeriod = linearLayout.findViewById(R.id.txtPricePerPeriod);
            TextView txtPeriodDisplay = linearLayout.findViewById(R.id.txtPeriodDisplay);

            txtTitle.setText(bpDTO.getBookingPeriodName());
            ResourcePricePerPeriodDTO ppDTO = bpDTO.getPricePerPeriodDTO();

            // A discounted period shows the discounted price as the main price and the regular
            // price struck through beside it.
            if (bpDTO.isDiscounted()) {
                TextView txtPeriodBeforeDiscount = linearLayout.findViewById(R.id.txtPeriodBeforeDiscount);
                ResourcePricePerPeriodDTO dppDTO = bpDTO.getDiscountedPricePerPeriodDTO();

                llBeforeDiscount.setVisibility(VISIBLE);
                txtPricePerPeriod.setText(dppDTO.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));

                if (isHourly) {
                    txtPeriodDisplay.setText(String.format(" ( %s)", dppDTO.getPeriodDisplayedAfterPrice()));
                }

                txtPeriodBeforeDiscount.setText(ppDTO.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));
                txtPeriodBeforeDiscount.setPaintFlags(txtPeriodBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                llBeforeDiscount.setVisibility(GONE);
                txtPricePerPeriod.setText(ppDTO.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));

                if (isHourly) {
                    txtPeriodDisplay.setText(String.format(" ( %s)", ppDTO.getPeriodDisplayedAfterPrice()));
                }
            }

            llPricesPerPeriod.addView(linearLayout);

            // Read after addView because only then does the row carry LinearLayout params; weight
            // 1 gives each period an equal share.
            LinearLayout.LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
            params.weight = 1;
        }

        // Weights were changed in place on existing params, so a layout pass is requested to apply
        // them.
        llPricesPerPeriod.requestLayout();

        // The per-period list always reports false; showPriceSummary reports true.
        if (onValidateListener != null) {
            onValidateListener.onValidate(false);
        }
    }

    public void showPriceSummary(){
        llPricesPerPeriod.setVisibility(View.GONE);
        llPriceSummary.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        // Only the daily period is summarised here.
        BookingPeriodDTO bpDTO = resourceDTO.getBookingPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_DAILY);

        // If daily has no prices, the description line keeps its earlier text.
        if (resourceDTO.getPricesPerPeriod(GetResourcesDTO.BOOKING_PERIOD_DAILY) != null) {
            ResourcePricePerPeriodDTO rppDTO = bpDTO.isDiscounted() ? resourceDTO.getDiscountedPricePerPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_DAILY) : resourceDTO.getPricePerPeriodDTO(GetResourcesDTO.BOOKING_PERIOD_DAILY);
            sb.append(rppDTO.toString(ResourcePricePerPeriodDTO.PRICE_WITH_SYMBOL));
            // Builds price x count unit, e.g. a count of 3 formatted through the currency
            // DecimalFormat gives the price with symbol, then x 3 and the unit.
            sb.append(" x ").append(decimalFormat.format(resourceDTO.getPeriodSelectedForBooking()));
            sb.append(" ").append(resourceDTO.getPeriodSelectedForBookingUnit());
            txtOriginalPriceDescription.setText(sb.toString());
            sb.setLength(0);
        }

        if (!AntworkAppHelper.isStringNullOrEmpty(resourceDTO.getSubscriberDiscountDisplay())) {
            txtSubscriberDiscount.setVisibility(VISIBLE);
            txtSubscriberDiscount.setText(resourceDTO.getSubscriberDiscountDisplay());
        } else {
            txtSubscriberDiscount.setVisibility(GONE);
        }

        // All three texts change only together; if any of these prices is null, all three keep
        // their previous text.
        ResourcePriceDTO price = resourceDTO.getOriginalPriceDTO();
        ResourcePriceDTO totalPricePHP = resourceDTO.getPriceDTO();
        ResourcePriceDTO totalPriceCR = resourceDTO.getPriceDTO(getCreditCurrencyId());

        if (price != null && totalPriceCR != null && totalPricePHP != null) {
            txtCalculatedPrice.setText(AntworkAppHelper.formatDisplayCurrency(price));
            txtTotalPrice.setText(AntworkAppHelper.formatDisplayCurrency(totalPricePHP));
            // The credit-currency total is shown in parentheses after the main total.
            txtTotalPriceCr.setText(String.format("(%s)", AntworkAppHelper.formatDisplayCurrency(totalPriceCR)));
        }

        // Cleared before refilling so repeated summaries do not stack discount rows.
        llDiscountDisplay.removeAllViews();

        if (resourceDTO.getLstBookingDiscounts() != null) {
            for (BookingDiscountDTO bdDTO : resourceDTO.getLstBookingDiscounts()) {
                // Discounts whose currency matches the credit currency id that Currency returns
                // are left out of this list.
                if (bdDTO.getCurrencyId() != Currency.getCreditCurrencyId()) {
                    RelativeLayout rlDiscountLayout = (RelativeLayout) layoutInflater.inflate(R.layout.booking_discount_dialog_item, null);
                    ((TextView) rlDiscountLayout.findViewById(R.id.txtDiscountDisplay)).setText(bdDTO.getName());
                    ((TextView) rlDiscountLayout.findViewById(R.id.txtCalculatedDiscount)).setText(bdDTO.getDiscountDisplay());
                    // Copied to a final local so the click listener captures this row's
                    // description.
                    final String discountDescription = bdDTO.getDescription();
                    rlDiscountLayout.findViewById(R.id.imgDiscountInfo).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final InfoPopupDialog discountInfoPopupDialog =
                                    new InfoPopupDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            discountInfoPopupDialog.setDescription(discountDescription);
                            discountInfoPopupDialog.setTitle(getContext().getString(R.string.discounted_price));
                            discountInfoPopupDialog.show();
                        }
                    });
                    llDiscountDisplay.addView(rlDiscountLayout);
                    // As with the price rows, params exist only after addView; each discount row
                    // gets a 16 dp top margin.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlDiscountLayout.getLayoutParams();
                    params.setMargins(0, AntworkAppHelper.dipsToPixels(getContext(), 16), 0, 0);
                    rlDiscountLayout.setLayoutParams(params);
                }
            }

            // Visibility depends only on the list being non-null, not on how many rows passed the
            // currency filter.
            llDiscountDisplay.setVisibility(VISIBLE);
        } else {
            llDiscountDisplay.setVisibility(GONE);
        }

        if (onValidateListener != null) {
            onValidateListener.onValidate(true);
        }
    }

    public void setResourceDTO(GetResourcesDTO resourceDTO) {
        this.resourceDTO = resourceDTO;
        // Redraws at once; a resource must be set before init and before any later redraw.
        updateDisplay();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private int getPreferredCurrencyId(){
        return AntworkAppHelper.getPreferredCurrencyId(getContext());
    }

    private int getCreditCurrencyId() {
        // The credit currency id comes from an integer resource, not from the user's preference.
        return this.getContext().getResources().getInteger(R.integer.CurrencyId_Credits);
    }

    public void clear(){
        // Empties the list in place, so a list given through setSelectedDates or by the dialog is
        // emptied too, then redraws the placeholder and per-period list.
        selectedDates.clear();
        updateDisplay();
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
}
