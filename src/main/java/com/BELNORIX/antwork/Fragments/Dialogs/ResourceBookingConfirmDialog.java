/*
 * Lets the user choose an hourly, daily or monthly window for one bookable resource, asks the
 * portal API for that booking, and passes the result on to payment. Callers set the public fields
 * (resourceDTO, spaceDTO, activity, startDate/endDate, selectedBookingPeriodId, periodCount,
 * preset times) before the dialog is shown, because onCreate reads them to build the view.
 * onCreate shows only the period tabs the resource offers and wires each picker's validation and
 * date listeners. Tab changes go through setSelectedBookingPeriodId, so all three pickers share
 * one period id. Picker callbacks write startDate/endDate and switch the submit button on or off.
 * Submit builds a JSON request from those dates and the active picker; its callback fills a Bundle
 * for payment on success and then calls the OnConfirmListener whether or not the request
 * succeeded.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.DailyDatePickerView;
import com.BELNORIX.antwork.CustomViews.HourlyDatePickerView;
import com.BELNORIX.antwork.CustomViews.MonthlyDatePickerView;
import com.BELNORIX.antwork.CustomViews.RoundedTransformation;
import com.BELNORIX.antwork.DTOs.BookingPeriodDTO;
import com.BELNORIX.antwork.DTOs.CalendarDdlItem;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Fragments.Booking.ResourceDetailFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialog;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class ResourceBookingConfirmDialog extends AntworkBaseDialog
{
    /**
     * Date format for the API and the payment bundle: the date part only, with no time.
     */
    private final SimpleDateFormat apiDateSdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 24-hour time, so 2 PM is sent as "14:00". Minutes are kept but seconds are dropped.
     */
    private final SimpleDateFormat apiTimeSdf = new SimpleDateFormat("HH:mm");

    /* Declare Variables */
    private OnConfirmListener onConfirmListener;
    private TextView txtSubmit, txtResourceName, txtHourly, txtDaily, txtMonthly;
    private LinearLayout llCancelContainer, llBookingType, llCancellationPolicies;
    private RelativeLayout rlSubmitContainer, rlClearContainer;
    private ImageView imgResource;
    private HourlyDatePickerView hourlyDatePickerView;
    private DailyDatePickerView dailyDatePickerView;
    private MonthlyDatePickerView monthlyDatePickerView;
    private ProgressBar progressBar;
    /**
     * Set from the resource's booking periods in onCreate. They decide which pickers get
     * configured and which ones clear() resets.
     */
    private boolean isDaily = false, isHourly = false, isMonthly = false;

    public GetResourcesDTO resourceDTO;
    public SpaceDTO spaceDTO;
    public ResourceDetailFragment fragment;
    /**
     * Written by the picker listeners and read on submit. SingleDateSelectedListener assigns the
     * same Calendar instance to both, so in hourly and monthly mode they point to one day.
     */
    public Calendar startDate, endDate;
    /**
     * selectedBookingPeriodId holds one of the GetResourcesDTO.BOOKING_PERIOD_* values, and its
     * value at creation chooses the tab that opens. periodCount only presets the month count when
     * the dialog opens on the monthly period.
     */
    public int selectedBookingPeriodId, periodCount;

    /**
     * Handed to the hourly picker only when the dialog opens on the hourly period.
     */
    public String presetFromTime, presetToTime;

    /**
     * Used as the context for the image load, the pickers, the API request and the toasts.
     */
    public Activity activity;

    public ResourceBookingConfirmDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Set View */
        setContentView(R.layout.resource_booking_confirm_dialog);

        /* Bind Views */
        bindViews();

        // Clips the tab strip's children to the outline of its background, so a selected tab's
        // fill stays inside the container's shape.
        llBookingType.setClipToOutline(true);

        // Picasso
        Picasso.with(activity)
                .load(resourceDTO.getImageUrl())
                .transform(new RoundedTransformation(35, RoundedTransformation.Corners.ALL))
                .into(imgResource);

        // The heading is "name, location" when a location is present. Otherwise it is "name,
        // building, floor", for example "Room A, Tower 1, Floor 3".
        if (!AntworkAppHelper.isStringNullOrEmpty(resourceDTO.getLocation()))
        {
            txtResourceName.setText(String.format("%s, %s", resourceDTO.getName(), resourceDTO.getLocation()));
        }
        else
        {
            txtResourceName.setText(String.format("%s, %s, %s", resourceDTO.getName(), resourceDTO.getBuildingName(),
                    resourceDTO.getFloorName()));
        }

        // Holds two entries when startDate is set: start and end, or start twice when there is no
        // end. It stays empty otherwise. Only the daily picker receives it.
        List<Date> preselectedDates = new ArrayList<Date>();

        if (startDate != null) {
            preselectedDates.add(startDate.getTime());
            if (endDate != null) {
                preselectedDates.add(endDate.getTime());
            } else {
                preselectedDates.add(startDate.getTime());
            }
        }

        /* Determine available Booking Periods */
        for (BookingPeriodDTO bookingPeriodDTO : resourceDTO.getBookingPeriods()) {

            // Each entry sets at most one flag. A repeated period id sets the same flag again, and
            // ids outside the three constants are ignored.
            if (bookingPeriodDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_HOURLY)
            {
                isHourly = true;
            }

            if (bookingPeriodDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_DAILY)
            {
                isDaily = true;
            }

            if (bookingPeriodDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_MONTHLY)
            {
                isMonthly = true;
            }
        }

        if (isHourly) {
            txtHourly.setVisibility(View.VISIBLE);

            hourlyDatePickerView.setResourceDTO(resourceDTO);
            hourlyDatePickerView.setActivity(activity);
            // Presets apply only when the dialog opens on hourly. The date-selected listener is
            // attached before init(), while the from and to time listeners are attached after it.
            if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                hourlyDatePickerView.setPresetFromTime(presetFromTime);
                hourlyDatePickerView.setPresetToTime(presetToTime);
                hourlyDatePickerView.setDate(startDate);
            }
            hourlyDatePickerView.setOnValidateListener(new HourlyValidateListener());
            hourlyDatePickerView.setOnDateSelectedListener(new SingleDateSelectedListener());
            hourlyDatePickerView.init();

            // Switch to daily booking when the selected hours reach a full day
            hourlyDatePickerView.setOnToTimeSelectedListener(new HourlyDatePickerView.OnToTimeSelectedListener() {
                @Override
                public void onToTimeSelected(CalendarDdlItem calendarDdlItem) {
                    // The resource's full-day hours win when non-zero; otherwise the space's value
                    // is used. For example, resource 0 and space 8.0 gives 8. The int cast
                    // truncates, so 7.5 becomes 7.
                    int fullDayHours;
                    if (resourceDTO.getSpaceFullDayHours() == 0) {
                        fullDayHours = (int) spaceDTO.getFullDayBookingHours();
                    } else {
                        fullDayHours = (int) resourceDTO.getSpaceFullDayHours();
                    }
                    if (isDaily && fullDayHours > 0) {
                        CalendarDdlItem fromTime = hourlyDatePickerView.getSelectedFromTime();
                        if (fromTime != null) {
                            // Only hour-of-day is compared and minutes are ignored. From 09:30 to
                            // 17:15 gives 17 - 9 = 8, which meets a full day of 8 and moves the
                            // booking to daily. A range that ends in an earlier hour gives a
                            // negative diff and never switches.
                            int diff = calendarDdlItem.getCalendar().get(Calendar.HOUR_OF_DAY) - fromTime.getCalendar().get(Calendar.HOUR_OF_DAY);
                            if (diff >= fullDayHours) {
                                selectDailyOption();
                                // Gives the daily picker the current start and end (start twice if
                                // there is no end). The hourly selection is then cleared so only
                                // the daily choice remains.
                                dailyDatePickerView.setSelectedDates(new ArrayList<>(Arrays.asList(startDate.getTime(), (endDate != null ? endDate : startDate).getTime())));
                                dailyDatePickerView.getResource();
                                hourlyDatePickerView.clear();
                            }
                        }
                    }
                }
            });

            // Same full-day check as the to-time listener, but it measures the already chosen
            // to-time against the newly chosen from-time.
            hourlyDatePickerView.setOnFromTimeSelectedListener(new HourlyDatePickerView.OnFromTimeSelectedListener() {

                @Override
                public void onFromTimeSelected(CalendarDdlItem calendarDdlItem) {
                    int fullDayHours;
                    if (resourceDTO.getSpaceFullDayHours() == 0) {
                        fullDayHours = (int) spaceDTO.getFullDayBookingHours();
                    } else {
                        fullDayHours = (int) resourceDTO.getSpaceFullDayHours();
                    }
                    if (isDaily && fullDayHours > 0) {
                        CalendarDdlItem toTime = hourlyDatePickerView.getSelectedToTime();
                        if (toTime != null) {
                            int diff = toTime.getCalendar().get(Calendar.HOUR_OF_DAY) - calendarDdlItem.getCalendar().get(Calendar.HOUR_OF_DAY);
                            if (diff >= fullDayHours) {
                                selectDailyOption();
                                dailyDatePickerView.setSelectedDates(new ArrayList<>(Arrays.asList(startDate.getTime(), (endDate != null ? endDate : startDate).getTime())));
                                // Unlike the to-time path, this path refreshes the daily picker's
                                // display before loading its resource.
                                dailyDatePickerView.updateDisplay();
                                dailyDatePickerView.getResource();
                                hourlyDatePickerView.clear();
                            }
                        }
                    }
                }
            });
        } else {
            txtHourly.setVisibility(View.GONE);
        }

        if (isDaily) {
            txtDaily.setVisibility(View.VISIBLE);

            dailyDatePickerView.setResourceDTO(resourceDTO);
            dailyDatePickerView.setActivity(activity);
            // Preselected dates go to the daily picker only when the dialog opens on daily. Here
            // init() runs before the date listener is attached.
            if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
                dailyDatePickerView.setSelectedDates(preselectedDates);
            }
            dailyDatePickerView.setOnValidateListener(new DailyValidateListener());
            dailyDatePickerView.init();
            dailyDatePickerView.setOnDateSelectedListener(new MultipleDatesSelectedListener());

        } else {
            txtDaily.setVisibility(View.GONE);
        }

        if (isMonthly) {
            txtMonthly.setVisibility(View.VISIBLE);

            monthlyDatePickerView.setResourceDTO(resourceDTO);
            monthlyDatePickerView.setActivity(activity);
            // The date and month count are preset only when the dialog opens on monthly. A
            // periodCount of zero or less leaves the picker's own default count.
            if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
                monthlyDatePickerView.setDate(startDate);
                final int selectedMonthCount = periodCount;
                if (selectedMonthCount > 0) {
                    monthlyDatePickerView.setSelectedPeriodCount(selectedMonthCount);
                }
            }
            monthlyDatePickerView.setOnValidateListener(new MonthlyValidateListener());
            monthlyDatePickerView.init();
            monthlyDatePickerView.setOnDateSelectedListener(new SingleDateSelectedListener());

        } else {
            txtMonthly.setVisibility(View.GONE);
        }

        // Counts list entries, not distinct ids. With fewer than two entries the tab strip is
        // hidden and no tab click listeners are attached.
        if (resourceDTO.getBookingPeriods().size() < 2) {
            llBookingType.setVisibility(View.GONE);
        } else {
            llBookingType.setVisibility(View.VISIBLE);

            txtHourly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectHourlyOption();
                }
            });

            txtDaily.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectDailyOption();
                }
            });

            txtMonthly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectMonthlyOption();
                }
            });
        }

        // Add Cancellation Policies
        addCancellationPolicies();

        // Opens the tab that matches selectedBookingPeriodId. Any other value selects no tab and
        // leaves the pickers as laid out.
        selectBookingPeriodOption();

        // Disables submit even if the tab selection above enabled it. Only a later validation
        // callback or a tab click turns it back on.
        changeSubmitButtonSate(false);

        llCancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rlClearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit proceeds if any picker reports a usable selection, not only the active
                // one. What gets sent is then chosen by selectedBookingPeriodId.
                if (dailyDatePickerView.isDateSelected() ||
                        hourlyDatePickerView.validate() ||
                        monthlyDatePickerView.validate()) {

                    // Starts from the logged-in base parameters and adds resource, preferred
                    // currency and space ids.
                    JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());

                    try {
                        jsonObject.put("ResourceId", resourceDTO.getResourceId());
                        jsonObject.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                        jsonObject.put("SpaceId", spaceDTO.getSpaceId());

                        List<Date> selectedDates;
                        // Hourly: both dates come from the one selected day, and the times are the
                        // picker's from/to items formatted as HH:mm.
                        if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                            jsonObject.put("FromDate", apiDateSdf.format(startDate.getTime()));
                            jsonObject.put("ToDate", apiDateSdf.format(endDate.getTime()));
                            jsonObject.put("FromTime", apiTimeSdf.format(hourlyDatePickerView.getSelectedFromTime().getCalendar().getTime()));
                            jsonObject.put("ToTime", apiTimeSdf.format(hourlyDatePickerView.getSelectedToTime().getCalendar().getTime()));

                        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
                            // Daily: the first and last entries of the picker's list. Three
                            // selected days send the first as FromDate and the third as ToDate,
                            // and a single day sends it as both.
                            selectedDates = dailyDatePickerView.getSelectedDates();
                            jsonObject.put("FromDate", apiDateSdf.format(selectedDates.get(0)));
                            jsonObject.put("ToDate", apiDateSdf.format(selectedDates.get(selectedDates.size() - 1)));

                        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
                            // Monthly: start and end, both the selected day when set by
                            // SingleDateSelectedListener, plus the picker's month count. Any other
                            // period id sends only the shared fields and BookingPeriodId.
                            jsonObject.put("FromDate", apiDateSdf.format(startDate.getTime()));
                            jsonObject.put("ToDate", apiDateSdf.format(endDate.getTime()));
                            jsonObject.put("PeriodCount", monthlyDatePickerView.getSelectedPeriodCount());
                        }

                        jsonObject.put("BookingPeriodId", selectedBookingPeriodId);

                        // The spinner takes the submit button's place while the request runs. The
                        // callback restores the button on both success and failure.
                        progressBar.setVisibility(View.VISIBLE);
                        txtSubmit.setVisibility(View.GONE);

                        AntworkApiHelper.CreatePortalAPIRequest(
                                "bookings/GetResource",
                                jsonObject, activity, false, false,
                                new CustomCallable<Void, APIResponseDTO>() {
                                    @Override
                                    public Void call(APIResponseDTO response) {
                                        if (AntworkAppHelper.isResponseSuccessful(response, activity, false)) {
                                            // This local resourceDTO shadows the field. The
                                            // bundle's resource id, type, name, location and
                                            // description come from the response, while spaceId
                                            // still comes from the field.
                                            GetResourcesDTO resourceDTO = AntworkAppHelper.getObjectFromJson(response.getData(), GetResourcesDTO.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isResourceBooking", true);
                                            bundle.putInt("resourceId", resourceDTO.getResourceId());
                                            // Display strings use full day and month names plus
                                            // the zero-padded day and year. They are built from
                                            // startDate/endDate whatever the period.
                                            SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
                                            bundle.putString("fromDateDisplay", formatter.format(startDate.getTime()));
                                            bundle.putString("toDateDisplay", formatter.format(endDate.getTime()));
                                            bundle.putInt("bookingPeriodId", selectedBookingPeriodId);
                                            if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                                                // Hourly: startDate and endDate in the bundle are
                                                // both formatted from startDate with Joda. The times
                                                // use the same HH:mm format as the request.
                                                bundle.putString("startDate", new DateTime(startDate.getTime()).toString("yyyy-MM-dd"));
                                                bundle.putString("endDate", new DateTime(startDate.getTime()).toString("yyyy-MM-dd"));
                                                bundle.putString("fromTime", apiTimeSdf.format(hourlyDatePickerView.getSelectedFromTime().getCalendar().getTime()));
                                                bundle.putString("toTime", apiTimeSdf.format(hourlyDatePickerView.getSelectedToTime().getCalendar().getTime()));
                                            } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
                                                List<Date> selectedDates = dailyDatePickerView.getSelectedDates();
                                                bundle.putString("startDate", apiDateSdf.format(selectedDates.get(0)));
                                                bundle.putString("endDate", apiDateSdf.format(selectedDates.get(selectedDates.size() - 1)));
                                            } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
                                                // Monthly: the bundle dates come from the picker's
                                                // own selected list, not from startDate/endDate, and
                                                // the month count is added as PeriodCount.
                                                List<Date> selectedDates = monthlyDatePickerView.getSelectedDates();
                                                bundle.putInt("PeriodCount", monthlyDatePickerView.getSelectedPeriodCount());
                                                bundle.putString("startDate", apiDateSdf.format(selectedDates.get(0)));
                                                bundle.putString("endDate", apiDateSdf.format(selectedDates.get(selectedDates.size() - 1)));
                                            }
                                            bundle.putInt("resourceTypeID", resourceDTO.getResourceTypeId());
                                            bundle.putString("NAME_PARAM", resourceDTO.getName());
                                            bundle.putString("RESOURCE_LOCATION_PARAM", resourceDTO.getLocation());
                                            bundle.putString("DESCRIPTION_PARAM", resourceDTO.getDescription());
                                            bundle.putInt("spaceId", spaceDTO.getSpaceId());

                                            // Hands the bundle and the response's total hours
                                            // price to the payment flow, then closes this dialog.
                                            AntworkAppHelper.redirectToPayment(true, bundle, resourceDTO.getTotalHoursPrice());

                                            dismiss();
                                        } else {
                                            // On failure the toast shows the server's result text,
                                            // or a generic connection error when there is no
                                            // response at all.
                                            if (response != null) {
                                                Toast.makeText(activity, response.getResult(), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(activity, R.string.error_connecting_to_server, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        Calendar fromTimeCal = null;
                                        Calendar toTimeCal = null;

                                        // From/to times are reported only for hourly bookings;
                                        // other periods pass null for both.
                                        if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                                            fromTimeCal = hourlyDatePickerView.getSelectedFromTime().getCalendar();
                                            toTimeCal = hourlyDatePickerView.getSelectedToTime().getCalendar();
                                        }

                                        progressBar.setVisibility(View.GONE);
                                        txtSubmit.setVisibility(View.VISIBLE);
                                        // Runs after both branches. The listener gets the current
                                        // dates, the monthly picker's count even when monthly is
                                        // not active, and the period id.
                                        onConfirmListener.call(startDate, endDate,
                                                fromTimeCal,
                                                toTimeCal,
                                                monthlyDatePickerView.getSelectedPeriodCount(),
                                                selectedBookingPeriodId);

                                        return null;
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // setOnClickListener makes a view clickable again, so submit is disabled once more after
        // its listener is attached.
        changeSubmitButtonSate(false);
    }

    /**
     * Resets only the pickers for periods the resource offers, then disables submit. The startDate
     * and endDate fields keep their values.
     */
    private void clear()
    {
        if (isHourly)
        {
            hourlyDatePickerView.clear();
        }

        if (isDaily)
        {
            dailyDatePickerView.clear();
        }

        if (isMonthly)
        {
            monthlyDatePickerView.clear();
        }

        changeSubmitButtonSate(false);
    }

    /**
     * Inflates one row per policy string into the container. A null list hides the section, while
     * an empty list shows it with no rows.
     */
    private void addCancellationPolicies()
    {
        if (resourceDTO.getLstCancellationPolicies() != null) {
            for (String cancellationPolicy : resourceDTO.getLstCancellationPolicies()) {
                View cancellationPolicyView = getLayoutInflater().inflate(R.layout.adapter_lst_cancellation_policies, null);
                TextView txtText = (TextView)cancellationPolicyView.findViewById(R.id.text);
                txtText.setText(cancellationPolicy);

                llCancellationPolicies.addView(cancellationPolicyView);
            }

            llCancellationPolicies.setVisibility(View.VISIBLE);
        } else {
            llCancellationPolicies.setVisibility(View.GONE);
        }
    }

    /**
     * Has no fallback branch, so an unknown period id changes neither visibility nor submit state.
     */
    private void selectBookingPeriodOption() {
        if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
            selectHourlyOption();
        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
            selectDailyOption();
        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
            selectMonthlyOption();
        }
    }

    /**
     * Sets the period id first so every picker knows the active mode. It then fills the daily tab
     * green, resets the other two tabs and makes submit follow whether daily dates are chosen.
     */
    private void selectDailyOption() {
        setSelectedBookingPeriodId(GetResourcesDTO.BOOKING_PERIOD_DAILY);
        dailyDatePickerView.setVisibility(View.VISIBLE);

        txtDaily.setBackground(null);
        txtDaily.setBackgroundColor(getContext().getResources().getColor(R.color.antworkGreen));
        txtDaily.setTextColor(getContext().getResources().getColor(android.R.color.white));

        deselectHourlyOption();
        deselectMonthlyOption();
        txtSubmit.invalidate();
        llCancellationPolicies.requestLayout();

        changeSubmitButtonSate(dailyDatePickerView.isDateSelected());
    }


    /**
     * The hourly tab uses the left-rounded green drawable. Submit follows the hourly picker's
     * validate() result.
     */
    private void selectHourlyOption() {
        setSelectedBookingPeriodId(GetResourcesDTO.BOOKING_PERIOD_HOURLY);
        hourlyDatePickerView.setVisibility(View.VISIBLE);

        txtHourly.setBackground(getContext().getResources().getDrawable(R.drawable.bg_green_border_radius_left_top_bottom));
        txtHourly.setTextColor(getContext().getResources().getColor(android.R.color.white));

        deselectDailyOption();
        deselectMonthlyOption();

        changeSubmitButtonSate(hourlyDatePickerView.validate());
    }

    /**
     * Hides the other pickers before showing the monthly one. The monthly tab gets the
     * right-rounded green drawable, and submit follows the monthly picker's validation.
     */
    private void selectMonthlyOption() {
        setSelectedBookingPeriodId(GetResourcesDTO.BOOKING_PERIOD_MONTHLY);
        deselectHourlyOption();
        deselectDailyOption();
        monthlyDatePickerView.setVisibility(View.VISIBLE);

        txtMonthly.setBackground(getContext().getResources().getDrawable(R.drawable.bg_green_border_radius_right_top_bottom));
        txtMonthly.setTextColor(getContext().getResources().getColor(android.R.color.white));

        changeSubmitButtonSate(monthlyDatePickerView.validate());
    }

    /**
     * Hides the hourly picker and turns its tab back to green text on a transparent background.
     */
    private void deselectHourlyOption() {
        hourlyDatePickerView.setVisibility(View.GONE);

        txtHourly.setBackground(null);
        txtHourly.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        txtHourly.setTextColor(getContext().getResources().getColor(R.color.antworkGreen));
    }

    /**
     * The daily tab sits between the other two, so when it is deselected it gets the middle
     * bordered drawable rather than a transparent background.
     */
    private void deselectDailyOption() {
        dailyDatePickerView.setVisibility(View.GONE);

        txtDaily.setBackground(getContext().getResources().getDrawable(R.drawable.bg_white_green_border_middle));
        txtDaily.setTextColor(getContext().getResources().getColor(R.color.antworkGreen));

    }

    /**
     * Hides the monthly picker and turns its tab back to green text on a transparent background.
     */
    private void deselectMonthlyOption() {
        monthlyDatePickerView.setVisibility(View.GONE);

        txtMonthly.setBackground(null);
        txtMonthly.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        txtMonthly.setTextColor(getContext().getResources().getColor(R.color.antworkGreen));
    }

    /**
     * Keeps the click behaviour and the look of the submit button in step; both are changed
     * together on every call.
     */
    private void changeSubmitButtonSate(boolean isEnable) {
        txtSubmit.setClickable(isEnable);
        AntworkLookAndFeelHelper.changeButtonState(rlSubmitContainer, isEnable);
    }

    /**
     * Pushes the new period id into all three pickers so they share the dialog's current mode.
     */
    private void setSelectedBookingPeriodId(int selectedBookingPeriodId) {
        this.selectedBookingPeriodId = selectedBookingPeriodId;
        dailyDatePickerView.setSelectedBookingPeriodId(this.selectedBookingPeriodId);
        hourlyDatePickerView.setSelectedBookingPeriodId(this.selectedBookingPeriodId);
        monthlyDatePickerView.setSelectedBookingPeriodId(this.selectedBookingPeriodId);
    }

    /**
     * Used by the hourly and monthly pickers. One selected day becomes both start and end through
     * the same Calendar object.
     */
    private class SingleDateSelectedListener extends HourlyDatePickerView.OnDateSelectedListener {

        @Override
        public void onDateSelected(Calendar date) {
            startDate = date;
            endDate = date;
        }
    }

    /**
     * The daily picker's list gives start as its first entry and end as its last, each copied into
     * a new Calendar.
     */
    private class MultipleDatesSelectedListener extends CalendarPickerDialog.OnDateSelectedListener {

        @Override
        public void onDateSelected(List<Date> dates) {
            startDate = Calendar.getInstance();
            startDate.setTime(dates.get(0));
            endDate = Calendar.getInstance();
            endDate.setTime(dates.get(dates.size() - 1));
        }
    }

    /**
     * Changes submit only while hourly is the active period, so checks from a hidden picker cannot
     * toggle the button.
     */
    private class HourlyValidateListener extends HourlyDatePickerView.OnValidateListener {

        @Override
        public void onValidate(boolean isValidate) {
            if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                changeSubmitButtonSate(isValidate);
            }
        }
    }

    /**
     * Changes submit only while daily is the active period.
     */
    private class DailyValidateListener extends HourlyDatePickerView.OnValidateListener {

        @Override
        public void onValidate(boolean isValidate) {
            if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
                changeSubmitButtonSate(isValidate);
            }
        }
    }

    /**
     * Changes submit only while monthly is the active period.
     */
    private class MonthlyValidateListener extends HourlyDatePickerView.OnValidateListener {

        @Override
        public void onValidate(boolean isValidate) {

            if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
                changeSubmitButtonSate(isValidate);
            }
        }
    }

    /* View Setups */
    private void bindViews() {
        // Must run after setContentView, because every lookup reads the inflated
        // resource_booking_confirm_dialog layout.
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtResourceName = (TextView) findViewById(R.id.txtResourceName);
        txtHourly = (TextView) findViewById(R.id.txtHourly);
        txtDaily = (TextView) findViewById(R.id.txtDaily);
        txtMonthly = (TextView) findViewById(R.id.txtMonthly);
        llCancelContainer = (LinearLayout) findViewById(R.id.llCancelContainer);
        llBookingType = (LinearLayout) findViewById(R.id.llBookingType);
        llCancellationPolicies = (LinearLayout) findViewById(R.id.llCancellationPolicies);
        rlSubmitContainer = (RelativeLayout) findViewById(R.id.rlSubmitContainer);
        rlClearContainer = (RelativeLayout) findViewById(R.id.rlClearContainer);
        imgResource = (ImageView) findViewById(R.id.imgResource);
        hourlyDatePickerView = (HourlyDatePickerView) findViewById(R.id.datepicker_hourly);
        dailyDatePickerView = (DailyDatePickerView) findViewById(R.id.datepicker_daily);
        monthlyDatePickerView = (MonthlyDatePickerView) findViewById(R.id.datepicker_monthly);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Called after each submit response with the chosen dates, the hourly times or null, the
     * monthly count and the active period id.
     */
    public static abstract class OnConfirmListener {
        public abstract void call(Calendar startDate, Calendar endDate, Calendar fromTime, Calendar toTime, int selectedMonthCount, int selectedBookingPeriodId);
    }

    /**
     * The stored listener is called from the submit response callback.
     */
    public void setOnConfirmListener(OnConfirmListener listener)
    {
        this.onConfirmListener = listener;
    }
}
