/*
 * Shows one bookable resource: its image, texts, the feature, use, rule and add-on lists, a price
 * line, the chosen dates and a half-hour availability bar. The selection (dates as epoch millis,
 * optional HH:mm times, booking period id, period count) comes from the arguments. getResource
 * sends it to bookings/GetResource, replaces resourceDTO with the response and redraws the date,
 * price and bar. The confirm dialog edits the selection and calls getResource again. When
 * shouldGoToPayment holds, the submit button re-checks the selection with the same endpoint before
 * goToPayment hands it on as a Bundle; otherwise it opens the dialog.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.BookingDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.ResourceFeaturesDTO;
import com.BELNORIX.antwork.DTOs.ResourcePriceDTO;
import com.BELNORIX.antwork.DTOs.ResourcePricePerPeriodDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.ResourceBookingConfirmDialog;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONObject;

public class ResourceDetailFragment extends AntworkBaseFragment {

    /**
     * Starts as the argument copy and is replaced by each successful GetResource response.
     */
    private GetResourcesDTO resourceDTO;

    private TextView txtSubmit;
    private TextView txtPrice;
    private TextView txtDate;
    private TNLExpandedListView lstViewFeatures;
    private TNLExpandedListView lstViewUsedFor;
    private TNLExpandedListView lstViewRules;
    private TNLExpandedListView lstViewAddons;
    private RelativeLayout rlAddons;
    private RelativeLayout rlSubmitContainer;
    private ImageView imgResource;
    private ImageView imgAddonsArrow;
    private ScrollView scrollView;

    private LinearLayout llAddons;
    private LinearLayout llUsedFor;
    private LinearLayout llRules;
    private LinearLayout llPriceSummary;
    private LinearLayout llAvailabilityBar;
    private LinearLayout llTimeSlotTexts;
    private LinearLayout llTimeSlotDashes;
    private LinearLayout llTimeSlotBars;

    private int currencyId;
    private int spaceId;
    private int bookingPeriodId;
    private int periodCount;
    /**
     * Epoch millis; 0 means no date has been chosen.
     */
    private Long startDate;
    private Long endDate;
    /**
     * HH:mm strings as sent to the API; a range counts only when both are non-empty.
     */
    private String selectedFromTime;
    private String selectedToTime;

    private final SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat apiTimeFormat = new SimpleDateFormat("HH:mm");
    private final DecimalFormat priceFormat = Currency.getFormat();
    /**
     * Read once at construction, so the display formats below keep the language that was selected
     * when the fragment was created.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    private final SimpleDateFormat timeDisplaySdf = new SimpleDateFormat("h:mm a", locale);
    private final SimpleDateFormat dateDisplaySdf = new SimpleDateFormat("MMM d", locale);

    /**
     * Arguments are read before super.onCreate; resourceTypeDto and spaceId are required, the rest
     * have fallbacks. startDate defaults to 0 and endDate to startDate, so a missing endDate means
     * a single day.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mandatory parent data
        resourceDTO = (GetResourcesDTO) getArguments().getSerializable("resourceTypeDto");
        AntworkAppHelper.setActionBarTitle(getActivity(), resourceDTO.getName());

        // mandatory params
        spaceId = getArguments().getInt("spaceId");

        // Optional; enteredWithSelectedTime ignores them unless both are non-empty.
        selectedFromTime = getArguments().getString("fromTime");
        selectedToTime = getArguments().getString("toTime");
        startDate = getArguments().getLong("startDate", 0);
        endDate = getArguments().getLong("endDate", startDate);
        bookingPeriodId = getArguments().getInt("bookingPeriodId");
        // An id of 0 means the caller chose no period, so the resource's first available one is
        // used.
        if (bookingPeriodId == 0)
            bookingPeriodId = resourceDTO.getFirstAvailableBookingPeriodId();
        // The key is PeriodCount with a capital P, unlike the other argument keys; 0 means no
        // count.
        periodCount = getArguments().getInt("PeriodCount", 0);

        // Stored once; the request builders read the preferred currency again on each call.
        currencyId = AntworkAppHelper.getPreferredCurrencyId(getContext());

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reapplied on every resume, using the latest resourceDTO, which a reload may have
        // replaced.
        if (resourceDTO != null) {
            AntworkAppHelper.setActionBarTitle(getActivity(), resourceDTO.getName());
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept while the fragment is on the back stack, so views, listeners and the
        // first request are set up only once and a return reuses the old view with its state.
        if (rootView == null) {
            //initializing the variables
            bindViews(inflater, container);
            // Started before the placeholder below, which the response later overwrites.
            getResource();

            // With neither a date nor a time range, the button asks for a date and the price shows
            // the per-period rate: the discounted one if the period has a discount, else the
            // regular one if the period has a price, else the text is left as it is.
            if (startDate == 0 && !enteredWithSelectedTime()) {
                txtDate.setVisibility(View.GONE);
                txtSubmit.setText(R.string.choose_date);

                if (resourceDTO.isDiscounted(bookingPeriodId)) {
                    ResourcePricePerPeriodDTO rppdDTO = resourceDTO.getDiscountedPricePerPeriodDTO(bookingPeriodId);
                    txtPrice.setText(rppdDTO.toString(ResourcePricePerPeriodDTO.PRICE_PER_PERIOD));
                } else if (resourceDTO.getPricesPerPeriod(bookingPeriodId) != null) {
                    ResourcePricePerPeriodDTO rppdDTO = resourceDTO.getPricePerPeriodDTO(bookingPeriodId);
                    txtPrice.setText(rppdDTO.toString(ResourcePricePerPeriodDTO.PRICE_PER_PERIOD));
                }
            }

            // Pivot at the top edge, so any scaling or rotation of the add-on header is anchored
            // there.
            rlAddons.setPivotY(0);

            rlAddons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow turns 180 degrees per tap, flipping between two orientations in
                    // step with the list's visibility.
                    imgAddonsArrow.setRotation(imgAddonsArrow.getRotation() + 180);
                    if (llAddons.getVisibility() == View.VISIBLE) {
                        llAddons.setVisibility(View.GONE);
                    } else {
                        llAddons.setVisibility(View.VISIBLE);

                        // The list's position is known only after the layout pass that follows
                        // making it visible, so the scroll waits for the next global layout.
                        final ViewTreeObserver vto = llAddons.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed first so the scroll runs once per expansion, not on
                                // every later layout pass.
                                vto.removeOnGlobalLayoutListener(this);

                                // Since bottom minus top equals height, this reduces to the list's
                                // top within its parent: top 800, height 300, bottom 1100 gives
                                // (1100 + 800 - 300) / 2 = 800.
                                int targetY = (llAddons.getBottom() + llAddons.getTop() - llAddons.getHeight()) / 2;

                                ObjectAnimator oa;
                                // Animates the ScrollView's scrollY property to that offset over
                                // 250 ms instead of jumping.
                                oa = ObjectAnimator.ofInt(scrollView, "scrollY",
                                        targetY);
                                oa.setDuration(250);
                                oa.start();
                            }
                        });
                    }
                }
            });

            rlSubmitContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A complete selection is first checked against the server again; an
                    // incomplete one sends the user to the dialog to fill in what is missing.
                    if (shouldGoToPayment()) {
                        // Same fields as getResource, except that dates are sent only when
                        // nonzero, ToDate does not fall back to FromDate, and BookingPeriodId is
                        // always included.
                        JSONObject param = AntworkApiHelper.getLoggedAPIParam(getContext());
                        try {
                            param.put("ResourceId", resourceDTO.getResourceId());
                            param.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                            param.put("SpaceId", spaceId);
                            if (startDate != 0)
                                param.put("FromDate", apiDateFormat.format(startDate));
                            if (endDate != 0)
                                param.put("ToDate", apiDateFormat.format(endDate));
                            if (periodCount != 0)
                                param.put("PeriodCount", periodCount);
                            if (enteredWithSelectedTime()) {
                                param.put("FromTime", selectedFromTime);
                                param.put("ToTime", selectedToTime);
                            }
                            param.put("BookingPeriodId", bookingPeriodId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The spinner replaces the button text until the callback restores both,
                        // on success and on failure.
                        rootView.findViewById(R.id.progSubmit).setVisibility(View.VISIBLE);
                        txtSubmit.setVisibility(View.GONE);
                        AntworkApiHelper.CreatePortalAPIRequest("bookings/GetResource", param, getContext(),
                                false, true, new CustomCallable<Void, APIResponseDTO>() {
                                    @Override
                                    public Void call(APIResponseDTO result) {
                                        // Only a successful check leads to payment; a failure
                                        // shows the server's result text and keeps the user on
                                        // this screen.
                                        if (AntworkAppHelper.isResponseSuccessful(result, getContext(), false)) {
                                            goToPayment();
                                        } else {
                                            Toast.makeText(getContext(), result.getResult(), Toast.LENGTH_LONG).show();
                                        }
                                        rootView.findViewById(R.id.progSubmit).setVisibility(View.GONE);
                                        txtSubmit.setVisibility(View.VISIBLE);
                                        return null;
                                    }
                                });
                    } else {
                        showBookingConfirmDialog();
                    }
                }
            });

            // Tapping the price summary always opens the dialog, even when the selection is
            // already complete.
            llPriceSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBookingConfirmDialog();
                }
            });

            // Runs once, on the argument copy of resourceDTO; later responses replace resourceDTO
            // but do not rebuild these lists.
            initListViews();
        }

        return rootView;
    }

    /**
     * Opens a full-screen dialog preset with the current selection and, on confirm, copies the
     * dialog's choice into the fields and reloads. Dates are handed over as Calendars only when
     * nonzero, and times only as a complete pair.
     */
    private void showBookingConfirmDialog() {
        ResourceBookingConfirmDialog dialog = new ResourceBookingConfirmDialog(getContext(),
                android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.activity = getActivity();
        dialog.fragment = this;
        dialog.resourceDTO = resourceDTO;
        // The space is looked up by the resource's own space id, not by the spaceId argument.
        dialog.spaceDTO = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), resourceDTO.getSpaceId());

        dialog.selectedBookingPeriodId = bookingPeriodId;

        dialog.periodCount = periodCount;

        if (startDate != 0) {
            Calendar calStartDate = Calendar.getInstance();
            calStartDate.setTime(new Date(startDate));
            dialog.startDate = calStartDate;
        }

        if (endDate != 0) {
            Calendar calEndDate = Calendar.getInstance();
            calEndDate.setTime(new Date(endDate));
            dialog.endDate = calEndDate;
        }

        if (enteredWithSelectedTime()) {
            dialog.presetFromTime = selectedFromTime;
            dialog.presetToTime = selectedToTime;
        }

        dialog.setOnConfirmListener(new ResourceBookingConfirmDialog.OnConfirmListener() {
            @Override
            public void call(Calendar startDateCal, Calendar endDateCal,
                             Calendar fromTimeCal, Calendar toTimeCal, int period, int bookingPeriodId) {
                // The dialog's period id and count always replace the current ones.
                ResourceDetailFragment.this.bookingPeriodId = bookingPeriodId;
                ResourceDetailFragment.this.periodCount = period;
                // The dialog's Calendars are stored as epoch millis, the form every request and
                // display method reads.
                if (startDate != null) {
                    ResourceDetailFragment.this.startDate = startDateCal.getTimeInMillis();
                }

                if (endDate != null) {
                    ResourceDetailFragment.this.endDate = endDateCal.getTimeInMillis();
                } else {
                    endDate = startDate;
                }

                // Times change only when the dialog returns both; otherwise the earlier range
                // stays in the fields and is still sent by getResource.
                if (fromTimeCal != null && toTimeCal != null) {
                    // Stored as HH:mm, e.g. 14:30, the form the API and apiTimeFormat.parse
                    // expect.
                    selectedFromTime = apiTimeFormat.format(fromTimeCal.getTime());
                    selectedToTime = apiTimeFormat.format(toTimeCal.getTime());
                }

                // Reloads so the price, the date line and the availability bar follow the new
                // selection.
                getResource();
            }
        });

        dialog.show();
    }

    /**
     * Complete means: hourly has a date and a time range, daily has a date, monthly has a date and
     * a period count. Any other period id never counts as complete, so submit opens the dialog
     * instead.
     */
    private boolean shouldGoToPayment() {
        return ((bookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY && enteredWithSelectedTime() && startDate != 0) ||
                (bookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY && startDate != 0) ||
                (bookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY && startDate != 0 && periodCount != 0));
    }

    /**
     * Packs the selection and the resource details into a Bundle for the payment screen, with long
     * display dates beside yyyy-MM-dd dates.
     */
    private void goToPayment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isResourceBooking", true);

        bundle.putInt("resourceId", resourceDTO.getResourceId());

        Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
        // Full form: day name, month name, two-digit day and four-digit year, in the selected
        // language.
        SimpleDateFormat dateSdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy", locale);
        // startDate is nonzero here, because goToPayment is reached only after shouldGoToPayment,
        // which requires it for every period type.
        bundle.putString("fromDateDisplay", dateSdf.format(startDate));
        if (endDate != 0) {
            bundle.putString("toDateDisplay", dateSdf.format(endDate));
        }
        // The boxed dates are compared by reference, so "startDate" is added whenever it is set:
        // the checkout sends it as FromDate, also for a single day.
        if (startDate != 0 && endDate != startDate) {
            bundle.putString("startDate", new DateTime(startDate).toString("yyyy-MM-dd", locale));
        }
        if (endDate != 0) {
            bundle.putString("endDate", new DateTime(endDate).toString("yyyy-MM-dd", locale));
        }
        // Optional values are added only when set, so a missing key stands for 0 or an empty time.
        if (periodCount != 0)
            bundle.putInt("PeriodCount", periodCount);

        if (!AntworkAppHelper.isStringNullOrEmpty(selectedFromTime))
            bundle.putString("fromTime", selectedFromTime);
        if (!AntworkAppHelper.isStringNullOrEmpty(selectedToTime))
            bundle.putString("toTime", selectedToTime);

        bundle.putInt("bookingPeriodId", bookingPeriodId);

        bundle.putInt("resourceTypeID", resourceDTO.getResourceTypeId());
        bundle.putString("NAME_PARAM", resourceDTO.getName());
        bundle.putString("RESOURCE_LOCATION_PARAM", resourceDTO.getLocation());
        bundle.putString("DESCRIPTION_PARAM", resourceDTO.getDescription());
        bundle.putInt("spaceId", spaceId);

        // The price comes from resourceDTO as set by the last getResource response; the submit
        // check's own response is not stored.
        AntworkAppHelper.redirectToPayment(true, bundle, resourceDTO.getTotalHoursPrice());
    }

    /**
     * A section is shown only when its list is non-null, so an empty list still shows its header
     * with no rows. Features has no header container, so only its list is hidden.
     */
    private void initListViews() {
        // hide the sections that have no data
        if (resourceDTO.getLstUsedFor() != null) {
            llUsedFor.setVisibility(View.VISIBLE);
            UsedForAdapter adapterUsedFor = new UsedForAdapter(getActivity(), resourceDTO.getLstUsedFor(), R.layout.adapter_lst_used_for,
                    UsedForViewHolder.class, this);
            // 5 dp between rows, converted to pixels for the current screen density.
            lstViewUsedFor.setDividerHeight(AntworkAppHelper.dipsToPixels(getContext(), 5));
            lstViewUsedFor.setAdapter(adapterUsedFor);
            lstViewUsedFor.setVisibility(View.VISIBLE);
        } else {
            llUsedFor.setVisibility(View.GONE);
            lstViewUsedFor.setVisibility(View.GONE);
        }

        if (resourceDTO.getLstFeatures() != null) {
            FeaturesAdapter adapterFeatures = new FeaturesAdapter(getActivity(), resourceDTO.getLstFeatures(), R.layout.adapter_lst_resource_features,
                    FeaturesViewHolder.class, this);
            lstViewFeatures.setDividerHeight(AntworkAppHelper.dipsToPixels(getContext(), 5));
            lstViewFeatures.setAdapter(adapterFeatures);
            lstViewFeatures.setVisibility(View.VISIBLE);
        } else {
            lstViewFeatures.setVisibility(View.GONE);
        }

        if (resourceDTO.getLstRules() != null) {
            RulesAdapter adapterRules = new RulesAdapter(getActivity(), resourceDTO.getLstRules(), R.layout.adapter_lst_rules,
                    RulesViewHolder.class, this);
            lstViewRules.setDividerHeight(AntworkAppHelper.dipsToPixels(getContext(), 5));
            lstViewRules.setAdapter(adapterRules);
            llRules.setVisibility(View.VISIBLE);
        } else {
            llRules.setVisibility(View.GONE);
        }

        if (resourceDTO.getLstBookingAddons() != null) {
            AddonsAdapter adapterAddons = new AddonsAdapter(getActivity(), resourceDTO.getLstBookingAddons(), R.layout.adapter_lst_addons,
                    AddonsViewHolder.class, this);
            lstViewAddons.setDividerHeight(AntworkAppHelper.dipsToPixels(getContext(), 5));
            lstViewAddons.setAdapter(adapterAddons);
            // Only the header is shown here; llAddons itself is toggled by the header's click
            // listener.
            rlAddons.setVisibility(View.VISIBLE);
        } else {
            rlAddons.setVisibility(View.GONE);
            llAddons.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the availability bar as three stacked rows: one colored bar per half hour, one dash
     * per bar, and time labels at every sixth dash. Each booking span from the response is split
     * into 30-minute pieces of equal width, and each label is sized by the number of pieces up to
     * the next marker.
     */
    private void buildAvailabilityBar(GetResourcesDTO rtdResponse) {
        @SuppressWarnings("unchecked")
        ArrayList<BookingDTO> lstBookings = (ArrayList<BookingDTO>) rtdResponse.getBookings().clone();
        // add finer times
        ArrayList<BookingDTO> finalLstBookings = new ArrayList<>();
        // Each span becomes consecutive 30-minute pieces that keep its availability, e.g.
        // 09:00-10:30 gives 09:00-09:30, 09:30-10:00 and 10:00-10:30. A span whose length is not a
        // multiple of 30 still ends with a full piece, and a span that cannot be parsed is logged
        // and skipped.
        for (BookingDTO dto : lstBookings) {
            // add an entry for each half hour
            final int interval = 30;
            Calendar calFromTime = Calendar.getInstance();
            Calendar calToTime = (Calendar) calFromTime.clone();
            try {
                calFromTime.setTime(apiTimeFormat.parse(dto.getFromTime()));
                calToTime.setTime(apiTimeFormat.parse(dto.getToTime()));

                // The parsed times share one date, so they are compared as full instants and a
                // slot that runs past midnight ends the loop.
                while (calFromTime.compareTo(calToTime) < 0) {
                    String fromTime = apiTimeFormat.format(calFromTime.getTime());
                    calFromTime.add(Calendar.MINUTE, interval);
                    String toTime = apiTimeFormat.format(calFromTime.getTime());
                    BookingDTO subDTO = new BookingDTO(fromTime, toTime, dto.isAvailableForBooking());
                    finalLstBookings.add(subDTO);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // clear style views
        llTimeSlotTexts.removeAllViews();
        // All three rows are rebuilt from scratch, so repeated reloads do not stack old views.
        llTimeSlotBars.removeAllViews();
        llTimeSlotDashes.removeAllViews();

        // setting equally heavy horizontal bar weights
        llTimeSlotBars.setWeightSum(finalLstBookings.size());
        llTimeSlotDashes.setWeightSum(finalLstBookings.size());

        // aux collects the pieces that get a label, and lstDashSpaceWeights the number of pieces
        // between consecutive labelled ones.
        ArrayList<BookingDTO> aux = new ArrayList<>();
        ArrayList<Integer> lstDashSpaceWeights = new ArrayList<>();
        int spaceWeight = 0;
        for (int i = 0; i < finalLstBookings.size(); i++) {
            BookingDTO bookingDTO = finalLstBookings.get(i);

            View slot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT);
            int itemWeight = 1;
            lp.weight = itemWeight;
            slot.setLayoutParams(lp);
            // Available pieces are green; booked ones are transparent so the background shows
            // through.
            if (bookingDTO.isAvailableForBooking()) {
                slot.setBackgroundColor(getResources().getColor(R.color.antworkGreen));
            } else {
                slot.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            llTimeSlotBars.addView(slot);

            // add a dash above each bar
            RelativeLayout rlDash = (RelativeLayout) getLayoutInflater().inflate(R.layout.rl_time_slot_dashes, llTimeSlotDashes, false);
            LinearLayout.LayoutParams rlLp = (LinearLayout.LayoutParams) rlDash.getLayoutParams();
            rlLp.weight = 1;
            View timeSlotDash = rlDash.findViewById(R.id.timeSlotDash);

            // every 6th dash is a black marker that gets a time label
            if (i % 6 == 0 && finalLstBookings.size() - i + 1 > 6) {
                timeSlotDash.getLayoutParams().height = AntworkAppHelper.dipsToPixels(getContext(), 8);
                timeSlotDash.setBackgroundColor(getResources().getColor(android.R.color.black));

                aux.add(bookingDTO);
                // Closes a gap: the count since the previous marker is recorded and restarted; the
                // first marker has no gap before it.
                if (i != 0) {
                    lstDashSpaceWeights.add(spaceWeight);
                    spaceWeight = 0;
                }
            } else if (i % 2 == 0) { // show even dashes
                timeSlotDash.getLayoutParams().height = timeSlotDash.getLayoutParams().height = AntworkAppHelper.dipsToPixels(getContext(), 8);
                timeSlotDash.setBackgroundColor(getResources().getColor(R.color.antworkDarkGray));
            } else {
                // odd positions get a short dash
                timeSlotDash.getLayoutParams().height = timeSlotDash.getLayoutParams().height = AntworkAppHelper.dipsToPixels(getContext(), 4);
                timeSlotDash.setBackgroundColor(getResources().getColor(R.color.antworkDarkGray));
            }

            // last slot
            if (i == finalLstBookings.size() - 1) {
                aux.add(bookingDTO);
                rlDash.findViewById(R.id.lastTimeSlotDash).setVisibility(View.VISIBLE);
                spaceWeight++;
                lstDashSpaceWeights.add(spaceWeight);
            }
            llTimeSlotDashes.addView(rlDash);

            // Counted after the marker check, so a piece where the counter restarts counts toward
            // the next gap.
            spaceWeight++;
        }

        // Each labelled piece except the last two gets its own TextView sized to its gap; the last
        // two share one layout showing the start of the earlier one and the end of the last one.
        // With aux = [0, 6, 15], i = 0 takes the first branch and i = 1 the second. Five or fewer
        // pieces leave only the last piece in aux, and no label is drawn.
        for (int i = 0; i < aux.size() - 1; i++) {
            if (i < aux.size() - 2) {
                // init a textview with the dash text: time
                BookingDTO bookingDTO = aux.get(i);
                final TextView txtTimeDisplay = (TextView) getLayoutInflater().inflate(R.layout.styled_text_view, llTimeSlotTexts, false);
                txtTimeDisplay.setText(bookingDTO.getFromTime());
                llTimeSlotTexts.addView(txtTimeDisplay);

                final int finalI = i;
                // A width can be set only once the bar has been measured, so each label waits for
                // the next layout pass and removes its listener so it runs once.
                llTimeSlotTexts.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                llTimeSlotTexts.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                // Remeasures the label row at exactly the bar's width, so the
                                // labels line up with the bars above.
                                llTimeSlotTexts.measure(View.MeasureSpec.makeMeasureSpec(llAvailabilityBar.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                int llTimeSlotTextsWAfterMeasure = llTimeSlotTexts.getMeasuredWidth();

                                // The label spans its gap's share of the row, less 2%: a gap of 6
                                // out of 16 pieces on a 1000 px row gives 6 / 16 * 1000 * 0.98 =
                                // 367.5, truncated to 367.
                                float width = lstDashSpaceWeights.get(finalI) / (float) finalLstBookings.size() * llTimeSlotTextsWAfterMeasure * 0.98f;
                                txtTimeDisplay.getLayoutParams().width = (int) width;

                                // Refresh the state of the TextView so that it updates immediately
                                txtTimeDisplay.requestLayout();
                            }
                        }
                );
            } else {
                BookingDTO firstIndexRemaining = aux.get(i);
                BookingDTO lastIndexRemaining = aux.get(i + 1);

                RelativeLayout rlLastBookings = (RelativeLayout) getLayoutInflater().inflate(R.layout.resource_listing_availability_last_item, llTimeSlotTexts, false);
                LinearLayout.LayoutParams rlLp = (LinearLayout.LayoutParams) rlLastBookings.getLayoutParams();
                // The last pair is placed by layout weight instead of a measured width, using the
                // final gap, 10 in the 16-piece trace.
                rlLp.weight = lstDashSpaceWeights.get(i);
                TextView txtLastBooking = (TextView) rlLastBookings.findViewById(R.id.txtLastBooking);
                TextView txtBeforeLastBooking = (TextView) rlLastBookings.findViewById(R.id.txtBeforeLastBooking);

                txtLastBooking.setText(lastIndexRemaining.getToTime());
                txtBeforeLastBooking.setText(firstIndexRemaining.getFromTime());
                llTimeSlotTexts.addView(rlLastBookings);
            }
        }
        llAvailabilityBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the current selection to bookings/GetResource and, on success, replaces resourceDTO
     * and redraws the date line, the price and the availability bar. Date fields and
     * BookingPeriodId are sent only with a start date, and a missing end date repeats the start
     * date.
     */
    private void getResource() {
        JSONObject param = APIHelper.getLoggedAPIParam(getContext());
        try {
            param.put("ResourceId", resourceDTO.getResourceId());
            param.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
            param.put("SpaceId", spaceId);

            if (startDate != 0) {
                param.put("BookingPeriodId", bookingPeriodId);
                param.put("FromDate", apiDateFormat.format(startDate));
                if (endDate != 0) {
                    param.put("ToDate", apiDateFormat.format(endDate));
                } else {
                    param.put("ToDate", apiDateFormat.format(startDate));
                }
            }
            if (periodCount > 0) {
                param.put("PeriodCount", periodCount);
            }
            if (enteredWithSelectedTime()) {
                param.put("FromTime", selectedFromTime);
                param.put("ToTime", selectedToTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both spinners show until the callback hides them, which it does after every outcome,
        // including a parse error.
        findViewById(R.id.progAvailability).setVisibility(View.VISIBLE);
        findViewById(R.id.progSubmit).setVisibility(View.VISIBLE);
        txtSubmit.setVisibility(View.GONE);
        AntworkApiHelper.CreatePortalAPIRequest("bookings/GetResource", param, this,
                true, false, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO result) {
                        try {
                            if (AntworkAppHelper.isResponseSuccessful(result, getContext(), false)) {
                                // Everything below reads the fresh response, not the argument
                                // copy.
                                resourceDTO = AntworkAppHelper.getObjectFromJson(result.getData(), GetResourcesDTO.class);

                                // Same fallback as in onCreate, needed when the warning alert
                                // below has reset the period id to 0.
                                if (bookingPeriodId == 0)
                                    bookingPeriodId = resourceDTO.getFirstAvailableBookingPeriodId();

                                if (startDate != 0) {
                                    // The line starts with the day in MMM d form. Hourly with a
                                    // time range adds ", 9:00 AM - 11:30 AM" for 09:00 and 11:30;
                                    // daily adds " - " and the end day when it differs; monthly
                                    // with a count of 3 adds " - 3 months", and a count of 1 adds
                                    // " - 1 month".
                                    StringBuilder sbDate = new StringBuilder();
                                    sbDate.append(dateDisplaySdf.format(startDate));
                                    if (bookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY && enteredWithSelectedTime()) {
                                        sbDate.append(", ");
                                        sbDate.append(timeDisplaySdf.format(apiTimeFormat.parse(selectedFromTime)));
                                        sbDate.append(" - ");
                                        sbDate.append(timeDisplaySdf.format(apiTimeFormat.parse(selectedToTime)));
                                    } else if (bookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY && endDate != 0 && !endDate.equals(startDate)) {
                                        sbDate.append(" - ");
                                        sbDate.append(dateDisplaySdf.format(endDate));
                                    } else if (bookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY && startDate != 0 && periodCount != 0) {
                                        sbDate.append(" - ");
                                        sbDate.append(String.valueOf(periodCount));

                                        // pluralize the month unit
                                        sbDate.append(" month");
                                        if (periodCount > 1)
                                            sbDate.append("s");
                                    }

                                    txtDate.setText(sbDate.toString());
                                    txtDate.setVisibility(View.VISIBLE);
                                    txtSubmit.setText(R.string.book);
                                } else {
                                    txtDate.setVisibility(View.GONE);
                                    txtSubmit.setText(R.string.choose_date);
                                }

                                // A price list in the response takes precedence over the
                                // per-period rates and shows as "<amount> / <count> <unit>", the
                                // count formatted with the currency number format. It also sets
                                // the button to Book, even with no date.
                                if (resourceDTO.getLstPrices() != null) {
                                    txtSubmit.setText(R.string.book);
                                    ResourcePriceDTO dto = resourceDTO.getPriceDTO();
                                    String priceDisplayText = String.format("%s / %s %s", AntworkAppHelper.formatDisplayCurrency(dto),
                                            priceFormat.format(resourceDTO.getPeriodSelectedForBooking()),
                                            resourceDTO.getPeriodSelectedForBookingUnit());
                                    txtPrice.setText(priceDisplayText);
                                } else if (resourceDTO.isDiscounted(bookingPeriodId)) {
                                    ResourcePricePerPeriodDTO rppdDTO = resourceDTO.getDiscountedPricePerPeriodDTO(bookingPeriodId);
                                    txtPrice.setText(rppdDTO.toString(ResourcePricePerPeriodDTO.PRICE_PER_PERIOD));
                                } else if (resourceDTO.getPricesPerPeriod(bookingPeriodId) != null) {
                                    ResourcePricePerPeriodDTO rppdDTO = resourceDTO.getPricePerPeriodDTO(bookingPeriodId);
                                    txtPrice.setText(rppdDTO.toString(ResourcePricePerPeriodDTO.PRICE_PER_PERIOD));
                                }

                                // The bar is redrawn only when the response lists bookings;
                                // otherwise any earlier bar stays as it was.
                                if (resourceDTO.getBookings() != null && !resourceDTO.getBookings().isEmpty()) {
                                    buildAvailabilityBar(resourceDTO);
                                }
                            } else {
                                // On failure, an empty message leads to a toast of the result and
                                // leaving the screen, while a message is shown in an alert whose
                                // callback resets the selection and reloads.
                                txtSubmit.setText(R.string.choose_date);
                                // Display a popup so the message is read by the user, then update the UI.

                                if (AntworkAppHelper.isStringNullOrEmpty(result.getMessage())) {
                                    Toast.makeText(getContext(), result.getResult(), Toast.LENGTH_SHORT).show();
                                    getFragmentManager().popBackStack();
                                } else {
                                    // on dismissal, reset the selection and reload the resource
                                    AntworkAppHelper.showWarningAlert(getActivity(), result.getMessage(),
                                            getString(R.string.oops), new Callable<Void>() {
                                                @Override
                                                public Void call() throws Exception {
                                                    // The chained assignment stores the same boxed 0 in
                                                    // both dates; 0 is the no-date value that the checks
                                                    // test for.
                                                    startDate = endDate = (long) 0;
                                                    bookingPeriodId = 0;
                                                    periodCount = 0;
                                                    selectedFromTime = selectedToTime = null;

                                                    getResource();
                                                    return null;
                                                }
                                            });
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        findViewById(R.id.progAvailability).setVisibility(View.GONE);
                        findViewById(R.id.progSubmit).setVisibility(View.GONE);
                        txtSubmit.setVisibility(View.VISIBLE);
                        return null;
                    }
                });
    }

    /**
     * A range counts only if both ends are non-empty; a lone from or to time is ignored
     * everywhere.
     */
    private boolean enteredWithSelectedTime() {
        return !AntworkAppHelper.isStringNullOrEmpty(selectedFromTime) &&
                !AntworkAppHelper.isStringNullOrEmpty(selectedToTime);
    }

    /**
     * Reads the preference on each call rather than the currencyId field.
     */
    private int getCurrencyId() {
        return AntworkAppHelper.getPreferredCurrencyId(getContext());
    }

    /**
     * Inflates the layout, looks up the views that the other methods use, and fills the fixed
     * texts and the image from the argument copy of resourceDTO; it has to run before any other
     * view access.
     */
    private void bindViews(LayoutInflater inflater, ViewGroup container) {
        // Not attached to container; onCreateView returns this rootView.
        rootView = inflater.inflate(R.layout.fragment_resource_details, container, false);
        //referencing the views
        lstViewFeatures = (TNLExpandedListView) findViewById(R.id.lstViewFeatures);
        lstViewUsedFor = (TNLExpandedListView) findViewById(R.id.lstViewUsedFor);
        lstViewRules = (TNLExpandedListView) findViewById(R.id.lstViewRules);
        lstViewAddons = (TNLExpandedListView) findViewById(R.id.lstViewAddons);

        rlAddons = (RelativeLayout) findViewById(R.id.rlAddons);
        imgAddonsArrow = (ImageView) findViewById(R.id.imgAddonsArrow);

        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtPrice = (TextView) findViewById(R.id.txtPrice);

        imgResource = (ImageView) findViewById(R.id.imgResource);

        llAddons = (LinearLayout) findViewById(R.id.llAddons);
        llUsedFor = (LinearLayout) findViewById(R.id.llUsedFor);
        llRules = (LinearLayout) findViewById(R.id.llRules);
        llPriceSummary = (LinearLayout) findViewById(R.id.llPriceSummary);

        llAvailabilityBar = (LinearLayout) findViewById(R.id.llAvailabilityBar);
        llTimeSlotTexts = (LinearLayout) findViewById(R.id.llTimeSlotTexts);
        llTimeSlotDashes = (LinearLayout) findViewById(R.id.llTimeSlotDashes);
        llTimeSlotBars = (LinearLayout) findViewById(R.id.llTimeSlotBars);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        rlSubmitContainer = (RelativeLayout) findViewById(R.id.rlSubmitContainer);

        ((TextView) rootView.findViewById(R.id.txtResourceName)).setText(resourceDTO.getName());
        ((TextView) rootView.findViewById(R.id.txtLocation)).setText(resourceDTO.getLocation());
        ((TextView) rootView.findViewById(R.id.txtDescription)).setText(resourceDTO.getDescription());
        ((TextView) rootView.findViewById(R.id.txtResourceName)).setText(resourceDTO.getName());
        ((TextView) rootView.findViewById(R.id.txtLocation)).setText(resourceDTO.getLocation());
        ((TextView) rootView.findViewById(R.id.txtDescription)).setText(resourceDTO.getDescription());

        AntworkAppHelper.loadImage(getContext(), resourceDTO.getImageUrl(), imgResource);
    }

    /**
     * The row view comes from the base getView, and the holder is then read from the inherited
     * viewHolder field; the cast matches the holder class given in initListViews.
     */
    private class UsedForAdapter extends TNLBaseAdapterWithoutPaging<String> {

        public UsedForAdapter(Activity context, ArrayList lstValues, int resId, Class _class, Object parent) {
            super(context, lstValues, resId, _class, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = super.getView(position, convertView, parent);
            UsedForViewHolder holder = (UsedForViewHolder) viewHolder;
            String dto = lstItems.get(position);

            holder.text.setText(dto);

            return rowView;
        }
    }

    /**
     * Public with a public field, so the binding class in this package can set text;
     * ButterKnife.bind looks up R.id.text in the row.
     */
    public class UsedForViewHolder extends BaseViewHolder {
        @BindView(R.id.text)
        public TextView text;

        public UsedForViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Same pattern as the string adapters, but each row shows the feature's name.
     */
    private class FeaturesAdapter extends TNLBaseAdapterWithoutPaging<ResourceFeaturesDTO> {

        public FeaturesAdapter(Activity context, ArrayList lstValues, int resId, Class _class, Object parent) {
            super(context, lstValues, resId, _class, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = super.getView(position, convertView, parent);
            FeaturesViewHolder holder = (FeaturesViewHolder) viewHolder;
            ResourceFeaturesDTO dto = lstItems.get(position);

            holder.text.setText(dto.getName());

            return rowView;
        }
    }

    /**
     * Bound through its own binding class, which requires a TextView with id text in the row.
     */
    public class FeaturesViewHolder extends BaseViewHolder {
        @BindView(R.id.text)
        public TextView text;

        public FeaturesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Rows are plain rule strings, set as they are.
     */
    private class RulesAdapter extends TNLBaseAdapterWithoutPaging<String> {

        public RulesAdapter(Activity context, ArrayList lstValues, int resId, Class _class, Object parent) {
            super(context, lstValues, resId, _class, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = super.getView(position, convertView, parent);
            RulesViewHolder holder = (RulesViewHolder) viewHolder;
            String dto = lstItems.get(position);

            holder.text.setText(dto);

            return rowView;
        }
    }

    /**
     * Public so ButterKnife's binding class can assign text from the row's R.id.text.
     */
    public class RulesViewHolder extends BaseViewHolder {
        @BindView(R.id.text)
        public TextView text;

        public RulesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each add-on is a plain string shown unchanged.
     */
    private class AddonsAdapter extends TNLBaseAdapterWithoutPaging<String> {

        public AddonsAdapter(Activity context, ArrayList lstValues, int resId, Class _class, Object parent) {
            super(context, lstValues, resId, _class, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = super.getView(position, convertView, parent);
            AddonsViewHolder holder = (AddonsViewHolder) viewHolder;
            String dto = lstItems.get(position);

            holder.text.setText(dto);

            return rowView;
        }
    }

    /**
     * Same single-TextView holder as the other sections, bound in the constructor.
     */
    public class AddonsViewHolder extends BaseViewHolder {
        @BindView(R.id.text)
        public TextView text;

        public AddonsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
