/*
 * A dialog that collects a resource search filter: a booking period (hourly, daily or monthly),
 * the date or dates for that period, and for hourly an optional from and to time taken from
 * half-hour slots. On submit it hands copies of the choice to a ResourceFilterCallable. Callers
 * set the activity, the min and max calendars, any starting dates, times, period and count, and
 * the callback before the dialog is shown, because onCreate reads all of them to restore the
 * previous filter and build the time slots. Each date listener clears the other periods'
 * selections, so only one period's dates are live at a time. After every change, validateForm
 * recomputes whether the submit button is enabled.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarPickerView;
import com.BELNORIX.antwork.DTOs.CalendarDdlItem;
import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialog;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.text.DecimalFormat;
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

/**
 * Holds one selection field per period (hourlyDate, dailyStartDate and dailyEndDate, monthlyDate)
 * plus shared time and count state; submit reads only the fields of the period that is currently
 * selected.
 */
public class ResourceFilterDialog extends AntworkBaseDialog {
    /**
     * Used for strings and toasts and cast to FragmentActivity for the bottom sheets, so it must
     * be set through setActivity before the dialog is created.
     */
    private Activity activity;

    private LinearLayout llCancelContainer, llBookingType, llTimePickers, llMonthly;
    private TextView txtClear, txtSubmit, txtSingleDate, txtMultipleDates,
            txtFromTime, txtToTime, txtHourly, txtDaily, txtMonthly, txtMonthCount, txtMonthlyDatePicker;
    private RelativeLayout rlSingleDate, rlMultipleDates, rlMonthlyDatePicker, rlClearContainer, rlMonthCount;
    /**
     * startDate and endDate are the caller's previous filter, copied into the period fields in
     * onCreate; minCalendar and maxCalendar bound the half-hour time slots; calendarFromTime and
     * calendarToTime hold the chosen times.
     */
    private Calendar startDate, endDate, minCalendar, maxCalendar, hourlyDate, dailyStartDate, dailyEndDate, monthlyDate,
            calendarFromTime, calendarToTime;

    //date pickers
    private CalendarPickerDialog hourlyCalendarPickerDialog, monthlyCalendarPickerDialog;

    //Lang
    private Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    /**
     * Same pattern as the Joda formatting in the date listeners, so restored dates and newly
     * picked dates read alike.
     */
    private final SimpleDateFormat dateDisplaySdf = new SimpleDateFormat("EEEE, MMM dd", locale);
    private final SimpleDateFormat timeDisplaySdf = new SimpleDateFormat("h:mm a", locale);

    //Time
    private DateTimeComparator timeComparator = DateTimeComparator.getTimeOnlyInstance();
    private DateTimeComparator dateComparator = DateTimeComparator.getDateOnlyInstance();
    /**
     * isDateToday decides whether getFromTimeList drops past slots. The two selected flags, not
     * the time calendars, tell whether a time was picked, since initTimeDdls gives the calendars a
     * current-time default.
     */
    private boolean isDateToday = false, isFromTimeSelected, isToTimeSelected;
    private TNLBottomSheetView ddlFromTime, ddlToTime, ddlMonthCount;
    /**
     * Every half-hour slot from minCalendar to maxCalendar, built once in initTimeDdls; the from
     * and to dropdown sources are sublists or relabelled copies of it.
     */
    private ArrayList<CalendarDdlItem> lstTimeDisplays = new ArrayList();

    //Period: 1 = hourly, 2 = daily, 3 = monthly
    private int selectedBookingPeriodId = 0, selectedPeriodCount = 0;

    public ResourceFilterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_filter_dialog);
        bindViews();

        //For clipping
        llBookingType.setClipToOutline(true);

        // Stays disabled until validateForm runs at the end of onCreate, once the restored state
        // and the dropdowns exist.
        AntworkLookAndFeelHelper.changeButtonState(txtSubmit, false);

        // Runs before initTimeDdls and initMonthCountDdl, which is why the clear helpers
        // null-check the dropdowns.
        clearAllDisplays();

        //Default to hourly
        if (selectedBookingPeriodId == 0) {
            selectedBookingPeriodId = GetResourcesDTO.BOOKING_PERIOD_HOURLY;
        }

        // Restores the caller's previous filter into the field for its period; the caller's
        // startDate and endDate are cloned, so later picks don't change the caller's Calendars.
        if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
            clearMonthlyDisplay();
            clearDailyDisplay();
            selectHourlyOption();
            if (startDate != null) {
                hourlyDate = (Calendar) startDate.clone();
                txtSingleDate.setText(dateDisplaySdf.format(hourlyDate.getTime()));
                // Times can only be chosen once a date exists, so they are enabled only when a
                // start date is restored.
                setTimesEnabled(true);
            } else {
                setTimesEnabled(false);
            }
        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
            clearMonthlyDisplay();
            clearHourlyDisplay();
            selectDailyOption();
            if (startDate != null) {
                dailyStartDate = (Calendar) startDate.clone();

                StringBuilder sbBuilder = new StringBuilder();
                sbBuilder.append(dateDisplaySdf.format(dailyStartDate.getTime()));

                // An end date is shown only together with a start date; a start alone shows just
                // one date.
                if (endDate != null) {
                    dailyEndDate = (Calendar) endDate.clone();
                    sbBuilder.append(" - ");
                    sbBuilder.append(dateDisplaySdf.format(dailyEndDate.getTime()));
                }

                txtMultipleDates.setText(sbBuilder.toString());
            }
        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
            clearDailyDisplay();
            clearHourlyDisplay();

            if (startDate != null) {
                monthlyDate = (Calendar) startDate.clone();
                txtMonthlyDatePicker.setText(dateDisplaySdf.format(monthlyDate.getTime()));
                // The month count is usable only once a start date is set.
                setMonthCountEnabled(true);
            } else {
                setMonthCountEnabled(false);
            }

            setTimesEnabled(false);
            selectMonthlyOption();
        }

        llBookingType.setVisibility(View.VISIBLE);

        txtHourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHourlyOption();
            }
        });
        txtDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDailyOption();
            }
        });

        txtMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMonthlyOption();
            }
        });

        rlSingleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh picker is built on each tap, in single mode, and preloaded with the
                // current hourly date if there is one.
                hourlyCalendarPickerDialog = new CalendarPickerDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                hourlyCalendarPickerDialog.setSelectionMode(CalendarPickerView.SelectionMode.SINGLE);
                hourlyCalendarPickerDialog.setActivity(activity);
                ArrayList<Date> dates = hourlyDate != null ? new ArrayList<>(Arrays.asList(hourlyDate.getTime())) : new ArrayList();
                hourlyCalendarPickerDialog.setSelectedDates(dates);
                hourlyCalendarPickerDialog.setOnDateSelectedListener(new CalendarPickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(List<Date> list) {
                        // An emptied selection clears the hourly date and its display, then
                        // returns without touching the other periods.
                        if (AntworkAppHelper.isListNullOrEmpty(list)) {
                            hourlyDate = null;
                            clearHourlyDisplay();
                            return;
                        }

                        //Reset the display
                        dailyEndDate = null;
                        dailyStartDate = null;
                        monthlyDate = null;
                        selectedPeriodCount = 0;
                        clearDailyDisplay();
                        clearMonthlyDisplay();

                        // A date now exists, so the from and to time dropdowns become usable.
                        setTimesEnabled(true);

                        // The existing Calendar is reused when set; either way, setTime replaces
                        // its whole instant with the picked Date.
                        if (hourlyDate == null) {
                            hourlyDate = getCurrentTime();
                        }
                        hourlyDate.setTime(list.get(0));
                        String selectedTimeStr = new DateTime(hourlyDate.getTime()).toString("EEEE, MMM dd", locale);

                        txtSingleDate.setText(selectedTimeStr);

                        // Date-only comparison: today drops the half hours that have passed.
                        isDateToday = dateComparator.compare(getCurrentTime(), hourlyDate) == 0;

                        // For example, picking today at 14:10 keeps slots from 2:00 PM on, while
                        // any other date gets the full list.
                        ddlFromTime.setSource(getFromTimeList(isDateToday));
                        validateForm();
                    }
                });
                hourlyCalendarPickerDialog.show();
            }
        });

        rlMonthlyDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same single-date picker as hourly, but for the monthly start date; a pick clears
                // the hourly and daily selections and enables the month count.
                monthlyCalendarPickerDialog = new CalendarPickerDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                monthlyCalendarPickerDialog.setSelectionMode(CalendarPickerView.SelectionMode.SINGLE);
                monthlyCalendarPickerDialog.setActivity(activity);
                ArrayList<Date> dates = monthlyDate != null ? new ArrayList<>(Arrays.asList(monthlyDate.getTime())) : new ArrayList();
                monthlyCalendarPickerDialog.setSelectedDates(dates);
                monthlyCalendarPickerDialog.setOnDateSelectedListener(new CalendarPickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(List<Date> list) {
                        // Clearing the date also clears the count, since a count without a date
                        // would leave the monthly form invalid.
                        if (AntworkAppHelper.isListNullOrEmpty(list)) {
                            monthlyDate = null;
                            selectedPeriodCount = 0;
                            clearMonthlyDisplay();
                            validateForm();
                            return;
                        }

                        //Reset the display
                        hourlyDate = null;
                        dailyStartDate = null;
                        dailyEndDate = null;
                        clearDailyDisplay();
                        clearHourlyDisplay();

                        if (monthlyDate == null) {
                            monthlyDate = getCurrentTime();
                        }
                        monthlyDate.setTime(list.get(0));
                        setMonthCountEnabled(true);
                        String selectedTimeStr = new DateTime(monthlyDate.getTime()).toString("EEEE, MMM dd", locale);

                        txtMonthlyDatePicker.setText(selectedTimeStr);

                        // Only resets isDateToday; picking today leaves the flag unchanged.
                        if (dateComparator.compare(getCurrentTime(), monthlyDate) != 0) {
                            isDateToday = false;
                        }
                        validateForm();
                    }
                });
                monthlyCalendarPickerDialog.show();
            }
        });

        llCancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rlClearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the displays and every period's dates, times and count but keeps the
                // selected period; clearTimes also resets the time flags and revalidates.
                clearAllDisplays();

                //Reset
                hourlyDate = null;
                dailyStartDate = null;
                dailyEndDate = null;
                monthlyDate = null;
                clearTimes();
                selectedPeriodCount = 0;

                validateForm();
            }
        });

        rlMultipleDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Range mode; the picker is preloaded with the start date, and with the end date
                // only when a start also exists.
                final CalendarPickerDialog calendarPickerDialog = new CalendarPickerDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

                List<Date> preSelectedDates = new ArrayList<>();

                if (dailyStartDate != null) {
                    preSelectedDates.add(dailyStartDate.getTime());
                }

                if (dailyStartDate != null && dailyEndDate != null) {
                    preSelectedDates.add(dailyEndDate.getTime());
                }

                if (!AntworkAppHelper.isListNullOrEmpty(preSelectedDates)) {
                    calendarPickerDialog.setSelectedDates(preSelectedDates);
                }

                calendarPickerDialog.setSelectionMode(CalendarPickerView.SelectionMode.RANGE);

                calendarPickerDialog.setOnDateSelectedListener(new CalendarPickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(List<Date> list) {
                        //Reset the other modes
                        hourlyDate = null;
                        monthlyDate = null;
                        clearHourlyDisplay();
                        clearMonthlyDisplay();

                        // Unlike the other listeners, this one clears the hourly and monthly
                        // selections before this check, so even an emptied range resets them.
                        if (AntworkAppHelper.isListNullOrEmpty(list)) {
                            dailyStartDate = null;
                            dailyEndDate = null;
                            clearDailyDisplay();
                            validateForm();
                            return;
                        }

                        Date firstDateObject = list.get(0);
                        dailyStartDate = getCurrentTime();
                        dailyStartDate.setTime(firstDateObject);

                        StringBuilder sbBuilder = new StringBuilder(new DateTime(firstDateObject).toString("EEEE, MMM dd", AntworkAppHelper.getSelectedLocaleByLanguage()));

                        // Only the first and last dates of the returned list are kept as the range
                        // ends; a single date leaves dailyEndDate null, so the range is one day.
                        if (list.size() > 1) {
                            Date secondObject = list.get(list.size() - 1);

                            dailyEndDate = getCurrentTime();
                            dailyEndDate.setTime(secondObject);

                            sbBuilder.append(" - ");
                            sbBuilder.append(new DateTime(secondObject).toString("EEEE, MMM dd", AntworkAppHelper.getSelectedLocaleByLanguage()));
                        } else {
                            dailyEndDate = null;
                        }

                        txtMultipleDates.setText(sbBuilder.toString());
                        validateForm();
                    }
                });

                calendarPickerDialog.show();
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //If no time was picked, the times are cleared so no time filter is applied
                if (isFromTimeSelected || isToTimeSelected) {
                    //Pass, it was selected
                } else {
                    // Without this, the current-time defaults set in initTimeDdls would be sent as
                    // a time filter; if either flag is set, both calendars are passed as they are.
                    calendarFromTime = null;
                    calendarToTime = null;
                }

                // The dates are cloned so the callback gets Calendars that later edits in the
                // dialog won't change.
                Calendar clonedStartDate = null, clonedEndDate = null;

                if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                    if (hourlyDate != null) {
                        // Hourly sends its one date as both start and end.
                        clonedStartDate = (Calendar) hourlyDate.clone();
                        clonedEndDate = (Calendar) hourlyDate.clone();
                    }
                } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
                    if (dailyStartDate != null) {
                        clonedStartDate = (Calendar) dailyStartDate.clone();
                    }
                    if (dailyEndDate != null) {
                        clonedEndDate = (Calendar) dailyEndDate.clone();
                    }
                } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
                    if (monthlyDate != null) {
                        clonedStartDate = (Calendar) monthlyDate.clone();
                        clonedEndDate = (Calendar) monthlyDate.clone();
                    }
                }

                // The count only applies to monthly, so the other periods send 0 and the month
                // dropdown is reset.
                if (selectedBookingPeriodId != GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
                    selectedPeriodCount = 0;
                    clearMonthlyDisplay();
                }

                // Any exception from the callback is printed and swallowed, so the dialog still
                // dismisses.
                try {
                    onSubmit.call(clonedStartDate, clonedEndDate, calendarFromTime, calendarToTime, selectedBookingPeriodId, selectedPeriodCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismiss();
            }
        });

        initTimeDdls();

        initMonthCountDdl();

        validateForm();
    }

    /**
     * Sets the submit button's enabled state from the current period and selections and is called
     * after every change. Daily is always submittable, even with no dates.
     */
    private void validateForm() {
        if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
            // With both times picked, the button is enabled only if the to time is strictly later
            // than the from time by time of day; for example, from 9:00 and to 9:00 disables it
            // and shows the error toast.
            if (isFromTimeSelected && isToTimeSelected) {
                AntworkLookAndFeelHelper.changeButtonState(txtSubmit, false);
                if (timeComparator.compare(calendarToTime, calendarFromTime) <= 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.to_time_before_from_time_error), Toast.LENGTH_SHORT).show();
                } else {
                    AntworkLookAndFeelHelper.changeButtonState(txtSubmit, true);
                }
            } else if (isFromTimeSelected ^ isToTimeSelected) {
                // Exactly one picked time is incomplete, so submit stays disabled; no time at all
                // means no time filter and is allowed.
                AntworkLookAndFeelHelper.changeButtonState(txtSubmit, false);
            } else {
                AntworkLookAndFeelHelper.changeButtonState(txtSubmit, true);
            }
        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
            AntworkLookAndFeelHelper.changeButtonState(txtSubmit, true);
        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
            boolean isDatePicked, isMonthChosen;
            // isDatePicked is true when monthlyDate is null, and isMonthChosen is true when the
            // count is 0. The button is enabled only when the two match: a date with a count, or
            // neither, passes, while a date with count 0, or a count with no date, fails.
            isDatePicked = monthlyDate == null;
            isMonthChosen = selectedPeriodCount == 0;

            AntworkLookAndFeelHelper.changeButtonState(txtSubmit, isDatePicked == isMonthChosen);
        }
    }

    /**
     * Resets both time dropdowns, the time calendars and their flags together, then revalidates;
     * unlike clearHourlyDisplay, it clears the state and not just the display.
     */
    private void clearTimes() {
        clearFromTimeDisplay();
        clearToTimeDisplay();

        calendarFromTime = null;
        calendarToTime = null;

        isToTimeSelected = false;
        isFromTimeSelected = false;

        validateForm();
    }

    /**
     * The null check covers the calls from clearAllDisplays in onCreate, which run before
     * initTimeDdls creates the dropdowns; the label falls back to the dropdown's title.
     */
    private void clearFromTimeDisplay() {
        if (ddlFromTime != null) {
            ddlFromTime.clearSelection();
            txtFromTime.setText(ddlFromTime.getTitle());
        }
    }

    private void clearToTimeDisplay() {
        if (ddlToTime != null) {
            ddlToTime.clearSelection();
            txtToTime.setText(ddlToTime.getTitle());
        }
    }

    /**
     * Builds the from-time source. The last slot is always dropped because a from time needs at
     * least one later slot for the to time.
     */
    private ArrayList getFromTimeList(boolean isToday) {
        if (isToday) {
            ArrayList<CalendarDdlItem> filteredList = new ArrayList<>();

            // Slots from half an hour ago onward survive, so the current half-hour slot stays. For
            // example, at 14:10 the cutoff is 13:40, which drops 1:30 PM and keeps 2:00 PM.
            Calendar filterCal = getCurrentTime();
            filterCal.add(Calendar.MINUTE, -30);
            for (CalendarDdlItem item : lstTimeDisplays) {
                int compare = item.compareTimeOnly(filterCal);
                if (compare >= 0) {
                    filteredList.add(item);
                }
            }

            // Math.max keeps subList from getting a negative end when no slot survives the filter.
            return new ArrayList(filteredList.subList(0, Math.max(0, filteredList.size() - 1)));
        } else {
            return new ArrayList(lstTimeDisplays.subList(0, (lstTimeDisplays.size() - 1)));
        }
    }

    /**
     * Offers counts 1 to 12, with id and name both set to the number; the selected name is parsed
     * back into selectedPeriodCount.
     */
    private void initMonthCountDdl() {
        ddlMonthCount = new TNLBottomSheetView((FragmentActivity) activity, txtMonthCount);

        ArrayList<DdlObject> lstMonthCount = new ArrayList();
        for (int i = 1; i < 13; i++) {
            lstMonthCount.add(new DdlObject(i, String.valueOf(i)));
        }

        ddlMonthCount.setTitle(activity.getString(R.string.number_of_months));
        ddlMonthCount.setSelectedColor("#2f2f2f");
        ddlMonthCount.setNotSelectedColor("#2f2f2f");
        ddlMonthCount.setMandatory(false);
        ddlMonthCount.setSource(lstMonthCount);
        ddlMonthCount.setIdName("id");
        ddlMonthCount.setDisplayName("name");
        // Restores a count passed in through setSelectedPeriodCount; 0 means no count.
        if (selectedPeriodCount != 0) {
            ddlMonthCount.setSelectedObjectById(selectedPeriodCount);
        }
        ddlMonthCount.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object data) {
                DdlObject ddlSelected = (DdlObject) data;
                selectedPeriodCount = Integer.valueOf(ddlSelected.getName());
                validateForm();
                return null;
            }
        });

        ddlMonthCount.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() {
                // Clearing the count leaves the monthly form incomplete unless the date is also
                // cleared.
                selectedPeriodCount = 0;
                validateForm();
                return null;
            }
        });
    }

    /**
     * Builds the slot list, then the from and to dropdowns and their listeners, then restores any
     * times the caller set. It must run after activity, minCalendar and maxCalendar are set.
     */
    private void initTimeDdls() {
        //Time slots from min to max in steps of 30 minutes
        int id = 1;

        lstTimeDisplays.clear();

        // For example, with min 8:00 AM and max 10:00 AM, slots 8:00, 8:30, 9:00, 9:30 and 10:00
        // get ids 1 to 5. minCalendar itself is advanced, so the caller's Calendar ends up past
        // the range.
        while (shouldAddTimeSlot()) {
            CalendarDdlItem item = new CalendarDdlItem(id, timeDisplaySdf.format(minCalendar.getTime()), (Calendar) minCalendar.clone());
            lstTimeDisplays.add(item);

            minCalendar.add(Calendar.MINUTE, 30);
            id++;
        }

        //From time
        ddlFromTime = new TNLBottomSheetView((FragmentActivity) activity, txtFromTime);
        ddlFromTime.setTitle(activity.getResources().getString(R.string.from_time));
        ddlFromTime.setSelectedColor("#2f2f2f");
        ddlFromTime.setNotSelectedColor("#2f2f2f");
        ddlFromTime.setMandatory(false);
        // isDateToday is still false here, so the first source is the full list less its last
        // slot.
        ddlFromTime.setSource(getFromTimeList(isDateToday));
        ddlFromTime.setIdName("id");
        ddlFromTime.setDisplayName("name");
        ddlFromTime.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object data) {
                // The chosen from time rebuilds the to-time source with only the later slots, each
                // labelled with its duration from the from time.
                CalendarDdlItem item = (CalendarDdlItem) data;
                calendarFromTime = (Calendar) item.getCalendar().clone();

                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                ArrayList<CalendarDdlItem> lstToShow = new ArrayList<>();
                //Duration in hours, growing by half an hour for each later slot
                float unitsFloat = 0;
                // For example, with from 8:00 AM, 8:30 AM gets 0.5 with the plural string, 9:00 AM
                // gets 1 with the singular string and 9:30 AM gets 1.5; DecimalFormat "#.#" prints
                // 1 rather than 1.0.
                for (CalendarDdlItem selectedItem : lstTimeDisplays) {
                    if (item.compareTimeOnly(selectedItem) < 0) {
                        // The split keeps the time part before any " (" suffix, so a name that
                        // already carries a duration isn't labelled twice.
                        String selectedText = selectedItem.name.split(" \\(")[0];
                        unitsFloat += 0.5f;
                        String text;
                        if (unitsFloat == 1) {
                            text = activity.getResources().getString(R.string.hour);
                        } else {
                            text = activity.getResources().getString(R.string.hours);
                        }
                        String test = decimalFormat.format(unitsFloat);
                        String clonedName = String.format("%s (%s %s)", selectedText, test, text);

                        // The label goes on a copy, so lstTimeDisplays keeps its plain names for
                        // later rebuilds.
                        CalendarDdlItem newItem = new CalendarDdlItem(selectedItem);
                        newItem.name = clonedName;
                        lstToShow.add(newItem);
                    }
                }

                ddlToTime.setSource(lstToShow);
                // calendarToTime and isToTimeSelected are not touched here, so an earlier to time
                // is still checked against the new from time.
                isFromTimeSelected = true;

                validateForm();

                return null;
            }
        });

        ddlFromTime.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() {
                isFromTimeSelected = false;

                validateForm();

                return null;
            }
        });
        //To Time
        ddlToTime = new TNLBottomSheetView((FragmentActivity) activity, txtToTime);
        ddlToTime.setTitle(activity.getResources().getString(R.string.to_time));
        ddlToTime.setSelectedColor("#2f2f2f");
        ddlToTime.setNotSelectedColor("#2f2f2f");
        ddlToTime.setMandatory(false);
        // Before any from time is chosen, every slot except the first is offered, since the first
        // slot can't end a range.
        ddlToTime.setSource(new ArrayList(lstTimeDisplays.subList(1, lstTimeDisplays.size())));
        ddlToTime.setIdName("id");
        ddlToTime.setDisplayName("name");
        ddlToTime.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object data) {
                if (calendarToTime == null) {
                    calendarToTime = getCurrentTime();
                }

                CalendarDdlItem item = (CalendarDdlItem) data;
                calendarToTime = (Calendar) item.getCalendar().clone();

                // Names in the to list carry the duration suffix, so only the time part is shown
                // in the field.
                String textToShow = item.name.split(" \\(")[0];
                txtToTime.setText(textToShow);

                isToTimeSelected = true;
                validateForm();

                return null;
            }
        });

        ddlToTime.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() {
                isToTimeSelected = false;

                validateForm();

                return null;
            }
        });

        //From time selection
        if (calendarFromTime != null) {
            // Restores a caller-set from time by matching hour and minute against the slots. It is
            // selected only in hourly mode, and a time that matches no slot selects nothing.
            for (CalendarDdlItem item : lstTimeDisplays) {
                int compare = compareCalendarTimeOnly(item.getCalendar(), calendarFromTime);

                if (compare == 0) {
                    if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                        ddlFromTime.setSelectedObjectById(item.id);
                        break;
                    }
                }
            }
        } else {
            // With no time set, a current-time default is stored and the label is reset; the unset
            // flag keeps submit from sending this default.
            calendarFromTime = getCurrentTime();
            txtFromTime.setText(R.string.from_time);
        }
        //To time selection
        if (calendarToTime != null) {
            // Same restore for the to time.
            for (CalendarDdlItem item : lstTimeDisplays) {
                int compare = compareCalendarTimeOnly(item.getCalendar(), calendarToTime);

                if (compare == 0) {
                    if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                        ddlToTime.setSelectedObjectById(item.id);
                        break;
                    }
                }
            }
        } else {
            calendarToTime = getCurrentTime();
            txtToTime.setText(R.string.to_time);
        }
    }

    /**
     * Decides whether minCalendar's current time is still inside the range; initTimeDdls calls it
     * once per slot.
     */
    private boolean shouldAddTimeSlot() {
        int dayCheck = maxCalendar.get(Calendar.HOUR_OF_DAY);

        // A max in hour 0 means the range runs into midnight. The loop keeps going until min's
        // time of day falls below max's, or comes back round to it, instead of stopping once min
        // passes max.
        if (dayCheck == 0) {
            // For example, with min 10:00 PM and max 12:00 AM, slots 10:00 PM through 11:30 PM are
            // added and the loop stops when min wraps to 12:00 AM. With both at midnight, the
            // empty-list check lets the first slot in and the loop runs round to 48 slots.
            int compare = timeComparator.compare(minCalendar, maxCalendar);
            if (compare < 0 || (compare == 0 && !lstTimeDisplays.isEmpty())) {
                return false;
            }
        } else {
            // Otherwise a slot is added while its time of day is at or before max's, so max itself
            // is the last slot.
            int compare = timeComparator.compare(minCalendar, maxCalendar);
            if (compare > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares only hour and minute, so a Calendar with seconds or milliseconds still matches its
     * slot, which the getTimeOnlyInstance comparator would not.
     */
    private int compareCalendarTimeOnly(Calendar leftCal, Calendar rightCal) {
        int leftHour = leftCal.get(Calendar.HOUR_OF_DAY);
        int leftMinute = leftCal.get(Calendar.MINUTE);

        int rightHour = rightCal.get(Calendar.HOUR_OF_DAY);
        int rightMinute = rightCal.get(Calendar.MINUTE);

        if (leftHour < rightHour) {
            return -1;
        }

        if (leftHour > rightHour) {
            return 1;
        }

        if (leftMinute < rightMinute) {
            return -1;
        }

        if (leftMinute > rightMinute) {
            return 1;
        }

        return 0;
    }

    /**
     * Applies to the from and to fields together; they stay disabled until a date exists.
     */
    private void setTimesEnabled(boolean isEnable) {
        AntworkLookAndFeelHelper.changeButtonState(txtFromTime, isEnable);
        AntworkLookAndFeelHelper.changeButtonState(txtToTime, isEnable);
    }

    private void bindViews() {
        llCancelContainer = (LinearLayout) findViewById(R.id.llCancelContainer);
        txtClear = (TextView) findViewById(R.id.txtClear);
        txtToTime = (TextView) findViewById(R.id.txtToTime);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtSingleDate = (TextView) findViewById(R.id.txtSingleDate);
        rlSingleDate = (RelativeLayout) findViewById(R.id.rlSingleDate);
        txtMultipleDates = (TextView) findViewById(R.id.txtMultipleDates);
        rlMultipleDates = (RelativeLayout) findViewById(R.id.rlMultipleDates);
        txtFromTime = (TextView) findViewById(R.id.txtFromTime);
        txtHourly = (TextView) findViewById(R.id.txtHourly);
        txtDaily = (TextView) findViewById(R.id.txtDaily);
        llBookingType = (LinearLayout) findViewById(R.id.llBookingType);
        llTimePickers = (LinearLayout) findViewById(R.id.llTimePickers);
        txtMonthly = (TextView) findViewById(R.id.txtMonthly);
        txtMonthlyDatePicker = (TextView) findViewById(R.id.txtMonthlyDatePicker);
        txtMonthCount = (TextView) findViewById(R.id.txtMonthCount);
        rlMonthlyDatePicker = (RelativeLayout) findViewById(R.id.rlMonthlyDatePicker);
        rlClearContainer = (RelativeLayout) findViewById(R.id.rlClearContainer);
        llMonthly = (LinearLayout) findViewById(R.id.llMonthly);
        rlMonthCount = (RelativeLayout) findViewById(R.id.rlMonthCount);
    }

    /**
     * A new Calendar at the current instant in the default time zone; callers mutate it, so each
     * call must return a fresh object.
     */
    private Calendar getCurrentTime() {
        return Calendar.getInstance();
    }

    /**
     * Switches the tab look and the visible sections only; selections from other periods stay
     * until a date listener or submit clears them, and validateForm is not rerun here.
     */
    private void selectHourlyOption() {
        selectedBookingPeriodId = GetResourcesDTO.BOOKING_PERIOD_HOURLY;

        deselectDailyOption();
        deselectMonthlyOption();

        txtHourly.setBackground(getContext().getResources().getDrawable(R.drawable.bg_green_border_radius_left_top_bottom));
        txtHourly.setTextColor(getContext().getResources().getColor(android.R.color.white));

        llTimePickers.setVisibility(View.VISIBLE);
        rlSingleDate.setVisibility(View.VISIBLE);
    }

    private void selectDailyOption() {
        selectedBookingPeriodId = GetResourcesDTO.BOOKING_PERIOD_DAILY;
        deselectHourlyOption();
        deselectMonthlyOption();

        txtDaily.setBackground(getContext().getResources().getDrawable(R.drawable.bg_green_border_radius_right_top_bottom));
        txtDaily.setTextColor(getContext().getResources().getColor(android.R.color.white));

        rlMultipleDates.setVisibility(View.VISIBLE);
    }

    /**
     * Monthly shares the right-rounded drawable with daily.
     */
    private void selectMonthlyOption() {
        selectedBookingPeriodId = GetResourcesDTO.BOOKING_PERIOD_MONTHLY;

        txtMonthly.setBackground(getContext().getResources().getDrawable(R.drawable.bg_green_border_radius_right_top_bottom));
        txtMonthly.setTextColor(getContext().getResources().getColor(android.R.color.white));

        deselectHourlyOption();
        deselectDailyOption();

        llMonthly.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the time pickers and the single date row, which belong only to hourly.
     */
    private void deselectHourlyOption() {
        txtHourly.setBackground(null);
        txtHourly.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        txtHourly.setTextColor(getContext().getResources().getColor(R.color.antworkGreen));

        llTimePickers.setVisibility(View.GONE);
        rlSingleDate.setVisibility(View.GONE);
    }

    private void deselectDailyOption() {
        txtDaily.setBackground(getContext().getResources().getDrawable(R.drawable.bg_white_green_border_middle));
        txtDaily.setTextColor(getContext().getResources().getColor(R.color.antworkGreen));

        rlMultipleDates.setVisibility(View.GONE);
    }

    private void deselectMonthlyOption() {
        txtMonthly.setBackground(null);
        txtMonthly.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        txtMonthly.setTextColor(getContext().getResources().getColor(R.color.antworkGreen));

        llMonthly.setVisibility(View.GONE);
    }

    private void setMonthCountEnabled(boolean isEnable) {
        AntworkLookAndFeelHelper.changeButtonState(txtMonthCount, isEnable);
        AntworkLookAndFeelHelper.changeButtonState(rlMonthCount, isEnable);
    }

    /**
     * Resets the hourly label and disables and clears the time fields; it does not itself change
     * hourlyDate or the time calendars.
     */
    private void clearHourlyDisplay() {
        txtSingleDate.setText(R.string.date);

        setTimesEnabled(false);

        clearFromTimeDisplay();
        clearToTimeDisplay();
    }

    /**
     * Shows the start and end placeholders joined by " - ", matching the format of a picked range.
     */
    private void clearDailyDisplay() {
        txtMultipleDates.setText(String.format("%s - %s", activity.getString(R.string.start_date), activity.getString(R.string.end_date)));
    }

    /**
     * Clears the count dropdown when it exists and disables it; monthlyDate and
     * selectedPeriodCount are left for the caller to reset.
     */
    private void clearMonthlyDisplay() {
        txtMonthlyDatePicker.setText(R.string.start_date);
        if (ddlMonthCount != null) {
            ddlMonthCount.clearSelection();
            txtMonthCount.setText(ddlMonthCount.getTitle());
        }

        setMonthCountEnabled(false);
    }

    private void clearAllDisplays() {
        clearHourlyDisplay();
        clearDailyDisplay();
        clearMonthlyDisplay();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Receives the submitted filter. Start and end are copies of the period's dates, or null when
     * none was picked; the times are null when no time was chosen; the count is 0 for any period
     * but monthly.
     */
    public abstract static class ResourceFilterCallable {
        public abstract void call(Calendar startDate, Calendar endDate, Calendar fromTime, Calendar toTime, int bookingPeriodId, int bookingPeriodCount);
    }

    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * Read in onCreate, so it must be set before the dialog is shown; onCreate clones it into the
     * field of the restored period.
     */
    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    /**
     * Stored by reference and advanced in place by initTimeDdls.
     */
    public void setMinCalendar(Calendar minCalendar) {
        this.minCalendar = minCalendar;
    }

    /**
     * Its hour of day picks how shouldAddTimeSlot ends the range; hour 0 means the slots run up to
     * midnight.
     */
    public void setMaxCalendar(Calendar maxCalendar) {
        this.maxCalendar = maxCalendar;
    }

    /**
     * A non-zero value preselects the month count and is sent back on a monthly submit.
     */
    public void setSelectedPeriodCount(int selectedPeriodCount) {
        this.selectedPeriodCount = selectedPeriodCount;
    }

    /**
     * 0 falls back to hourly in onCreate; a value matching none of the three periods restores
     * nothing.
     */
    public void setSelectedBookingPeriodId(int selectedBookingPeriodId) {
        this.selectedBookingPeriodId = selectedBookingPeriodId;
    }

    /**
     * Called by the submit button after the dates and times for the selected period are resolved.
     */
    public void setOnSubmit(ResourceFilterCallable onSubmit) {
        this.onSubmit = onSubmit;
    }

    public Calendar getCalendarFromTime() {
        return calendarFromTime;
    }

    /**
     * initTimeDdls uses it to preselect a matching slot; if the user picks no new from time,
     * submit passes this same object.
     */
    public void setCalendarFromTime(Calendar calendarFromTime) {
        this.calendarFromTime = calendarFromTime;
    }

    public Calendar getCalendarToTime() {
        return calendarToTime;
    }

    public void setCalendarToTime(Calendar calendarToTime) {
        this.calendarToTime = calendarToTime;
    }

    /**
     * Invoked once per submit, just before the dialog dismisses.
     */
    private ResourceFilterCallable onSubmit;
}
