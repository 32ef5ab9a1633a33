/*
 * Date and time filter view: tapping its text opens a ResourceFilterDialog seeded with the current
 * start and end dates, from and to times, booking period id and period count. Submitting writes
 * those values back. From that state, getFilterData builds a DateFilterData, addToParams writes
 * FromDate, ToDate, FromTime, ToTime, PeriodCount and BookingPeriodId, and getFilterTextDisplay
 * builds the label according to the booking period. Param values use fixed US-locale formats,
 * while shown text uses the app's selected locale. Each submit runs onFilterData and then the
 * optional item listener; clearData resets everything.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.ResourceFilterDialog;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDateFilter extends FilterView<DateFilterData> implements FilterView.IFilter<DateFilterData> {

    private TextView textView;

    private FragmentActivity fragmentActivity;

    //region On Item Selected
    private TNLCallable onItemSelected;
    private OnInitDialogCallable onInitDialogCallable;
    //endregion

    private Callable onClearSelection;
    /**
     * Read once when the instance's fields initialize, so the display formatters below keep this
     * locale for the life of the view.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    private final SimpleDateFormat dateDisplaySdf = new SimpleDateFormat("EEEE, MMM dd", locale);
    /**
     * Locale.US keeps digits and separators the same whatever the display locale; a quarter past
     * two in the afternoon renders as 14:15 here but as 2:15 PM through timeDisplaySdf in an
     * English locale.
     */
    private final SimpleDateFormat dateApiSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeDisplaySdf = new SimpleDateFormat("h:mm a", locale);
    private final SimpleDateFormat timeApiSdf = new SimpleDateFormat("HH:mm", Locale.US);

    private String placeHolder;

    //region Constructor
    public ResourceDateFilter(Context context) {
        super(context);

        this.setFilterInterface(this);
    }

    public ResourceDateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setFilterInterface(this);
    }

    public ResourceDateFilter(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.setFilterInterface(this);
    }
    //endregion

    //region Add To params
    @Override
    public void addToParams(JSONObject jsonObject) throws JSONException {

        // Null when no date, time or period count is set; then only the BookingPeriodId step below
        // runs and the other keys are left as they were.
        DateFilterData dateFilterData = this.getFilterData();

        if (dateFilterData != null) {

            if (dateFilterData.getStartDate() != null) {

                jsonObject.put("FromDate", dateApiSdf.format(dateFilterData.getStartDate().getTime()));

                if (dateFilterData.getEndDate() != null) {
                    jsonObject.put("ToDate",  dateApiSdf.format(dateFilterData.getEndDate().getTime()));
                } else {
                    // End date not selected, only start date, match end date with start date
                    jsonObject.put("ToDate",  dateApiSdf.format(dateFilterData.getStartDate().getTime()));
                }

            } else {
                // Without a start date both keys are removed, even if an end date is set, so an
                // end date is never sent on its own.
                jsonObject.remove("FromDate");
                jsonObject.remove("ToDate");
            }



            if (dateFilterData.getFromTime() != null) {
                jsonObject.put("FromTime", timeApiSdf.format(dateFilterData.getFromTime().getTime()));
            } else {
                jsonObject.remove("FromTime");
            }

            if (dateFilterData.getToTime() != null) {
                jsonObject.put("ToTime", timeApiSdf.format(dateFilterData.getToTime().getTime()));
            } else {
                jsonObject.remove("ToTime");
            }

            // A count of 0 means none was chosen, so the key is removed rather than sent as 0.
            if (dateFilterData.getPeriodCount() != 0) {
                jsonObject.put("PeriodCount", dateFilterData.getPeriodCount());
            } else {
                jsonObject.remove("PeriodCount");
            }
        }

        // Sits outside the null check because getFilterData ignores the booking period id; a
        // period id chosen with no dates or times is still sent.
        if(selectedBookingPeriodId != 0) {
            jsonObject.put("BookingPeriodId", selectedBookingPeriodId);
        } else {
            jsonObject.remove("BookingPeriodId");
        }


    }

    public int getBookingPeriodId() {
        return this.selectedBookingPeriodId;
    }
    //endregion

    //region Add as Filter Label
    @Override
    public void addAsFilterLabel(JSONArray jsonArray) throws JSONException {

        // Labels use the same API formats as the params; a null filter adds nothing.
        DateFilterData dateFilterData = this.getFilterData();

        if (dateFilterData == null) {
            return;
        }

        if (dateFilterData.getStartDate() != null) {

            JSONObject labelParam = new JSONObject();
            // Only the start date is labelled under getLabel(); the end date and period count add
            // no label.
            labelParam.put(this.getLabel(), dateApiSdf.format(dateFilterData.getStartDate().getTime()));

            jsonArray.put(labelParam);

        }

        if (dateFilterData.getFromTime() != null) {

            JSONObject labelParam = new JSONObject();
            // Times use the fixed keys From_Time and To_Time rather than getLabel(), each added
            // only when set.
            labelParam.put("From_Time", timeApiSdf.format(dateFilterData.getFromTime().getTime()));

            jsonArray.put(labelParam);
        }

        if (dateFilterData.getToTime() != null) {

            JSONObject labelParam = new JSONObject();
            labelParam.put("To_Time", timeApiSdf.format(dateFilterData.getToTime().getTime()));

            jsonArray.put(labelParam);
        }

    }
    //endregion

    //region Clear Data
    @Override
    public void clearData() {

        // Resets every field getFilterData checks, so the text falls back to the anytime string
        // and filterData below receives null. Unlike submit, lastSelectedObject and selectedObject
        // are left unchanged here.
        this.startDate = null;
        this.endDate = null;
        this.fromTime = null;
        this.toTime = null;
        this.selectedPeriodCount = 0;
        this.selectedBookingPeriodId = 0;

        getTextView().setText(getFilterTextDisplay());

        if (this.shouldFilterOnClear) {

            filterDataAction.filterData(getFilterData());

        }

    }
    //endregion

    //region Get Filter Data
    @Override
    public DateFilterData getFilterData() {

        // The booking period id is not checked, so a period id alone still yields null. Otherwise
        // a new DateFilterData is built on every call.
        if (startDate == null && endDate == null && fromTime == null && toTime == null && selectedPeriodCount == 0) {
            return null;
        }

        return new DateFilterData(
                this.startDate,
                this.endDate,
                this.fromTime,
                this.toTime,
                this.selectedBookingPeriodId,
                this.selectedPeriodCount);
    }
    //endregion

    //region Get Filter Text Display
    @Override
    public String getFilterTextDisplay() {

        // The anytime string stays when there is no filter data or no branch below replaces it,
        // e.g. for a booking period id other than hourly, daily or monthly.
        String filterTextDisplay = getContext().getString(R.string.anytime);
        DateFilterData dateFilterData = getFilterData();

        if (dateFilterData == null) {
            return filterTextDisplay;
        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {

            String fromTime = null;
            String toTime = null;
            if (dateFilterData != null) {
                // Times are shown only as a pair; a single set time is left out of the text.
                if (dateFilterData.getFromTime() != null && dateFilterData.getToTime() != null) {
                    toTime = timeDisplaySdf.format(dateFilterData.getToTime().getTime());
                    fromTime = timeDisplaySdf.format(dateFilterData.getFromTime().getTime());
                }

                // Hourly text needs a start date: a date with both times gives "<date>, 9:00 AM -
                // 5:00 PM" in an English locale, while times without a date leave the anytime
                // string.
                if (dateFilterData.getStartDate() != null) {
                    filterTextDisplay = dateFilterData.getStartDateDisplay(dateDisplaySdf);

                    if (!AntworkAppHelper.isStringNullOrEmpty(fromTime) && !AntworkAppHelper.isStringNullOrEmpty(toTime)) {
                        filterTextDisplay = String.format("%s, %s - %s", filterTextDisplay, fromTime, toTime);
                    }
                }

            }

        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_DAILY) {

            if (dateFilterData.getStartDate() != null) {
                // Daily shows the start date alone or "start - end"; without a start date the
                // anytime text stays.
                if (dateFilterData.getEndDate() == null) {

                    filterTextDisplay = dateFilterData.getStartDateDisplay(dateDisplaySdf);

                } else {

                    filterTextDisplay = String.format("%s - %s", dateFilterData.getStartDateDisplay(dateDisplaySdf), dateFilterData.getEndDateDisplay(dateDisplaySdf));

                }
            }

        } else if (selectedBookingPeriodId == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {

            if (dateFilterData.getStartDate() != null) {
                filterTextDisplay = dateFilterData.getStartDateDisplay(dateDisplaySdf);
            }

            // Appends the count in months, plural above 1: 1 gives "... - 1 month", 3 gives "... -
            // 3 months". With no start date the prefix is the anytime string.
            if (dateFilterData.getPeriodCount() != 0) {

                int periodCount = dateFilterData.getPeriodCount();
                filterTextDisplay = String.format("%s - %d month", filterTextDisplay, periodCount);

                if (periodCount > 1) {
                    filterTextDisplay += "s";
                }
            }
        }

        return filterTextDisplay;

    }
    //endregion

    //region Getter Setter
    //region On Finish Inflate
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.textView = (TextView) this.findViewById(R.id.textView);
        // setStartDate, setFromTime and setToTime do not refresh this text; only submit and
        // clearData do.
        this.textView.setText(this.getFilterTextDisplay());

        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }
    //endregion

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true while the text view is disabled keeps touches from reaching child views,
        // so the dialog cannot be opened.
        return !getTextView().isEnabled();

    }

    public TextView getTextView() {
        return this.textView;
    }

    //region set Data
    private Calendar startDate;
    private Calendar endDate;
    private Calendar fromTime;
    private Calendar toTime;
    private int selectedBookingPeriodId = 0;
    private int selectedPeriodCount = 0;
    //endregion

    //region Show Filter Dialog
    private void showFilterDialog() {

        ResourceFilterDialog resourceFilterDialog = new ResourceFilterDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        if (this.onInitDialogCallable != null) {
            // The hook runs before the current values are pushed in, so any of these same setters
            // it calls are overwritten by the calls below.
            this.onInitDialogCallable.onInitDialog(ResourceDateFilter.this, resourceFilterDialog);
        }

        resourceFilterDialog.setActivity(this.fragmentActivity);

        resourceFilterDialog.setStartDate(this.startDate);
        resourceFilterDialog.setEndDate(this.endDate);
        resourceFilterDialog.setCalendarFromTime(this.fromTime);
        resourceFilterDialog.setCalendarToTime(this.toTime);
        resourceFilterDialog.setSelectedBookingPeriodId(selectedBookingPeriodId);
        resourceFilterDialog.setSelectedPeriodCount(selectedPeriodCount);

        // region Set On Submit
        resourceFilterDialog.setOnSubmit(new ResourceFilterDialog.ResourceFilterCallable() {
            @Override
            public void call(Calendar startDate,
                             Calendar endDate,
                             Calendar fromTime,
                             Calendar toTime,
                             int selectedBookingPeriodId,
                             int selectedPeriodCount) {

                // Captured before the fields change, so lastSelectedObject holds the state from
                // before this submit, while selectedObject is rebuilt from the new values.
                ResourceDateFilter.this.lastSelectedObject = ResourceDateFilter.this.getFilterData();

                ResourceDateFilter.this.startDate = startDate;
                ResourceDateFilter.this.endDate = endDate;
                ResourceDateFilter.this.fromTime = fromTime;
                ResourceDateFilter.this.toTime = toTime;
                ResourceDateFilter.this.selectedBookingPeriodId = selectedBookingPeriodId;
                ResourceDateFilter.this.selectedPeriodCount = selectedPeriodCount;

                ResourceDateFilter.this.selectedObject = ResourceDateFilter.this.getFilterData();

                getTextView().setText(getFilterTextDisplay());

                // Runs on every submit, with no shouldFilterOnSubmit check, and before the
                // optional listener is told.
                onFilterData();

                if (onItemSelected != null) {
                    onItemSelected.call(ResourceDateFilter.this.selectedObject);
                }
            }
        });
        // endregion

        resourceFilterDialog.show();
    }
    //endregion

    //region Set On Change
    public void setOnItemSelected(TNLCallable onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
    //endregion

    //region On Init Dialog Callable
    public void setOnInitDialogCallable(OnInitDialogCallable onInitDialogCallable) {
        this.onInitDialogCallable = onInitDialogCallable;
    }
    //endregion

    //region On Clear Selection
    public void setOnClearSelection(Callable onClearSelection) {
        this.onClearSelection = onClearSelection;
    }
    //endregion

    //region Set Place holder
    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public void setFromTime(Calendar fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(Calendar toTime) {
        this.toTime = toTime;
    }
    //endregion

    //region Set Fragment Activity
    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }
    //endregion
}
