/*
 * A date-picker dialog built around CalendarPickerView that lets the user pick one or more dates
 * from today up to about a year ahead and passes them to a listener on submit. The setters only
 * store values, and onCreate reads them to build the picker and wire the clear, submit and cancel
 * buttons, so every setter must be called before the dialog is first shown. Each selection change
 * refreshes the from/to text fields and calls validateForm, which sets the submit button's state
 * from the minDays/maxDays limits.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarCellDecorator;
import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarCellView;
import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarPickerView;
import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.MonthCellDescriptor;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialog;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class CalendarPickerDialog extends AntworkBaseDialog {

    private OnDateSelectedListener onDateSelectedListener;
    private CalendarPickerView calendarPickerView;
    /**
     * Dates that may not be picked, matched by calendar day only, with the time ignored.
     */
    private List<Date> lstInvalidDates = new ArrayList<Date>();
    private List<Date> lstSelectedDates = new ArrayList<Date>();
    /**
     * Weekdays to ignore, numbered from 0 for Sunday; see isDateIgnorable.
     */
    private List<Integer> lstIgnoredDates = new ArrayList<Integer>();
    /**
     * Zero means no limit. Both bounds count how many dates are selected, not the span between
     * them.
     */
    private int minDays = 0, maxDays = 0;
    private String submitText;

    private TextView txtFromDate, txtToDate, txtSubmit, txtClear;
    private LinearLayout llCancelContainer;
    private RelativeLayout rlClearContainer;
    private Activity activity;
    private AntworkLookAndFeelHelper lookAndFeelHelper;

    private CalendarPickerView.DateSelectableFilter dateSelectableFilter;
    private CalendarPickerView.DateIgnorableFilter dateIgnorableFilter;
    private CalendarPickerView.SelectionMode selectionMode;


    public CalendarPickerDialog(Context context) {
        super(context);
    }


    public CalendarPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected CalendarPickerDialog(Context context,
                                   boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_picker_dialog);
        bindViews();
        lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
        initCalendarPicker();

        // Runs after initCalendarPicker, so dates preset through setSelectedDates appear in the
        // text fields and submit starts in the matching state.
        if (!AntworkAppHelper.isStringNullOrEmpty(submitText)) {
            txtSubmit.setText(submitText);
        }
        if (!AntworkAppHelper.isListNullOrEmpty(lstSelectedDates)) {
            setDateDisplaysFromList(lstSelectedDates);
        }
        validateForm();

        // RANGE shows both fields. SINGLE hides the to field and separator and widens the from
        // field. Any other mode leaves the inflated layout unchanged.
        if (selectionMode == CalendarPickerView.SelectionMode.RANGE) {
            txtToDate.setVisibility(View.VISIBLE);
        } else if (selectionMode == CalendarPickerView.SelectionMode.SINGLE) {
            findViewById(R.id.imgSep).setVisibility(View.GONE);
            txtToDate.setVisibility(View.GONE);
            txtFromDate.setHint("Date");

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtFromDate.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            txtFromDate.requestLayout();

        }


        rlClearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the picker and both fields, then rechecks; validateDates now fails
                // whenever minDays is positive.
                calendarPickerView.clearSelectedDates();
                clearDateDisplays();
                CalendarPickerDialog.this.validateForm();
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDateSelectedListener != null) {
                    // Sends the picker's current selection rather than the preset list, and
                    // dismisses even when no listener is set.
                    onDateSelectedListener.onDateSelected(calendarPickerView.getSelectedDates());
                }
                dismiss();
            }
        });

        llCancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initCalendarPicker() {
        calendarPickerView.setTypeface(lookAndFeelHelper.getSourceSansProSemiBold());
        calendarPickerView.setTitleTypeface(lookAndFeelHelper.getSourceSansProSemiBold());
        // The default filter rejects a date when any invalid date falls on the same calendar day.
        calendarPickerView.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
            @Override
            public boolean isDateSelectable(Date date) {
                if (!AntworkAppHelper.isListNullOrEmpty(lstInvalidDates)) {
                    for (Date invalidDate : lstInvalidDates) {
                        if (DateTimeComparator.getDateOnlyInstance().compare(date, invalidDate) == 0) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // A filter supplied by the caller replaces the default entirely, so lstInvalidDates then
        // has no effect. The same holds below for the ignorable filter and lstIgnoredDates.
        if (dateSelectableFilter != null) {
            calendarPickerView.setDateSelectableFilter(dateSelectableFilter);
        }

        calendarPickerView.setDateIgnorableListener(new CalendarPickerView.DateIgnorableFilter() {
            // One Calendar is shared by every check and reset to each date before its weekday is
            // read.
            Calendar calendar = Calendar.getInstance();

            @Override
            public boolean isDateIgnorable(Date date) {
                if (!AntworkAppHelper.isListNullOrEmpty(lstIgnoredDates)) {
                    calendar.setTime(date);
                    for (int ignoredDay : lstIgnoredDates) {
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the +1: an entry
                        // of 0 matches Sunday and 6 matches Saturday.
                        if (calendar.get(Calendar.DAY_OF_WEEK) == (ignoredDay + 1)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        if (dateIgnorableFilter != null) {
            calendarPickerView.setDateIgnorableListener(dateIgnorableFilter);
        }
        calendarPickerView.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date, String reason) {
                if (!AntworkAppHelper.isStringNullOrEmpty(reason)) {
                    // 0 and 1 are Toast.LENGTH_SHORT and LENGTH_LONG. Only the exact text "Please
                    // choose an end date." gets the short duration.
                    int dur = reason.equals("Please choose an end date.") ? 0 : 1;
                    Toast.makeText(CalendarPickerDialog.this.getContext(), reason, dur).show();
                }

                // The displays and submit state are refreshed even after a rejected tap, because
                // the picker's selection may still have changed.
                updateDateDisplays(calendarPickerView.getSelectedDates());
                CalendarPickerDialog.this.validateForm();
            }
        });

        // Sets the picker's end bound: one year and one month ahead, moved to the 1st of that
        // month. From any day in March this gives the 1st of May next year. The same value limits
        // init and the decorator.
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        nextYear.add(Calendar.MONTH, 1);
        nextYear.set(Calendar.DAY_OF_MONTH, 1);


        final Calendar today = Calendar.getInstance();
        final DateTimeComparator dateTimeComparator = DateTimeComparator.getDateOnlyInstance();
        CalendarCellDecorator calendarCellDecorator = new CalendarCellDecorator() {
            @Override
            public void decorate(CalendarCellView cellView, Date date) {
                // The picker keeps each cell's MonthCellDescriptor as the view's tag.
                MonthCellDescriptor cellDescriptor = (MonthCellDescriptor) cellView.getTag();


                // Logs only the cells whose descriptor text mentions these two days.
                if (cellDescriptor.toString().contains("Aug 31") || cellDescriptor.toString().contains("Sep 01")) {
                    Log.d("TimesSquare", "Decorator: " + cellDescriptor.toString());
                }
                TextView txtDate = cellView.getDayOfMonthTextView();
                // This decorator leaves untouched any cell outside the shown month or on or after
                // the end bound.
                if (cellDescriptor.isCurrentMonth() && dateTimeComparator.compare(date, nextYear) < 0) {
                    txtDate.setVisibility(View.VISIBLE);
                    txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

                    boolean isDateTodayOrLater = DateTimeComparator.getDateOnlyInstance().compare(cellDescriptor.getDate(), today.getTime()) >= 0;
                    // Unselectable cells from today onward are struck through. Other cells lose
                    // only the strike-through bit and keep their other paint flags.
                    if (!cellDescriptor.isSelectable() && isDateTodayOrLater) {
                        txtDate.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        txtDate.setPaintFlags(txtDate.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                }
            }
        };
        calendarPickerView.setDecorators(new ArrayList<CalendarCellDecorator>(Arrays.asList(calendarCellDecorator)));

        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                updateDateDisplays(calendarPickerView.getSelectedDates());
                CalendarPickerDialog.this.validateForm();
            }

            @Override
            public void onDateUnselected(Date date) {
                updateDateDisplays(calendarPickerView.getSelectedDates());
                CalendarPickerDialog.this.validateForm();
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The range starts at the current moment. selectionMode is passed straight to inMode, so
        // it should be set beforehand.
        CalendarPickerView.FluentInitializer fluentInitializer = calendarPickerView
                .init(calendar.getTime(), nextYear.getTime()).inMode(selectionMode);
        if (!AntworkAppHelper.isListNullOrEmpty(lstSelectedDates)) {
            // One preset date goes through withSelectedDate; two or more go through
            // withSelectedDates.
            if (lstSelectedDates.size() > 1) {
                fluentInitializer.withSelectedDates(lstSelectedDates);
            } else {
                fluentInitializer.withSelectedDate(lstSelectedDates.get(0));
            }
        }
        // Limits reach the picker only when positive, the same zero-means-no-limit rule that
        // validateDates uses.
        if (minDays > 0) {
            fluentInitializer.withMinDays(minDays);
        }
        if (maxDays > 0) {
            fluentInitializer.withMaxDays(maxDays);
        }
    }

    private void updateDateDisplays(List<Date> lstSelectedDates) {
        // Clears first so that a selection shrinking to one date or none leaves no stale to-date
        // text.
        clearDateDisplays();
        if (!AntworkAppHelper.isListNullOrEmpty(lstSelectedDates)) {
            setDateDisplaysFromList(lstSelectedDates);
        }
    }

    private void clearDateDisplays() {
        txtFromDate.setText("");
        txtToDate.setText("");
    }

    /**
     * Needs a non-empty list. Shows the first and last entries as short weekday, short month and
     * two-digit day in the locale from getSelectedLocaleByLanguage. The to field is filled only
     * when there are two or more dates.
     */
    private void setDateDisplaysFromList(List<Date> lstSelectedDates) {
        DateTime dtFrom = new DateTime(lstSelectedDates.get(0));
        txtFromDate.setText(dtFrom.toString("EEE, MMM dd",
                AntworkAppHelper.getSelectedLocaleByLanguage()));
        if (lstSelectedDates.size() > 1) {
            DateTime dtTo = new DateTime(lstSelectedDates.get(lstSelectedDates.size() - 1));
            txtToDate.setText(dtTo.toString("EEE, MMM dd",
                    AntworkAppHelper.getSelectedLocaleByLanguage()));
        }
    }

    /**
     * Counts the selected dates. With minDays 2 and maxDays 7, one date fails, two to seven pass,
     * and eight fails.
     */
    private boolean validateDates() {
        if (minDays > 0 && (calendarPickerView.getSelectedDates().size() < minDays)) {
            return false;
        }

        if (maxDays > 0 && (calendarPickerView.getSelectedDates().size() > maxDays)) {
            return false;
        }

        return true;
    }

    private void validateForm() {
        // Passes the result of validateDates to changeButtonState for the submit view after every
        // change.
        AntworkLookAndFeelHelper.changeButtonState(txtSubmit, validateDates());
    }


    /**
     * Callback invoked when the selected dates are submitted.
     */
    public static abstract class OnDateSelectedListener {
        /**
         * Called with the dates selected in the picker.
         *
         * @param dates The selected dates.
         */
        public abstract void onDateSelected(List<Date> dates);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /**
     * Stores the list as given; onCreate reads it both for the picker's first selection and for
     * the text fields.
     */
    public void setSelectedDates(List<Date> lstSelectedDates) {
        this.lstSelectedDates = lstSelectedDates;
    }

    public void setDateSelectableFilter(CalendarPickerView.DateSelectableFilter dateSelectableFilter) {
        this.dateSelectableFilter = dateSelectableFilter;
    }

    public void setDateIgnorableFilter(CalendarPickerView.DateIgnorableFilter dateIgnorableFilter) {
        this.dateIgnorableFilter = dateIgnorableFilter;
    }

    public void setLstIgnoredDates(List<Integer> lstIgnoredDates) {
        this.lstIgnoredDates = lstIgnoredDates;
    }

    public void setLstInvalidDates(List<Date> lstInvalidDates) {
        this.lstInvalidDates = lstInvalidDates;
    }

    public void setSelectionMode(CalendarPickerView.SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMinDays(int minDays) {
        this.minDays = minDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    /**
     * Must run right after setContentView, before any of these fields is used.
     */
    private void bindViews() {
        txtClear = (TextView) findViewById(R.id.txtClear);
        txtFromDate = (TextView) findViewById(R.id.txtFromDate);
        txtToDate = (TextView) findViewById(R.id.txtToDate);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        llCancelContainer = (LinearLayout) findViewById(R.id.llCancelContainer);
        rlClearContainer = (RelativeLayout) findViewById(R.id.rlClearContainer);
        txtFromDate = (TextView) findViewById(R.id.txtFromDate);
        txtFromDate = (TextView) findViewById(R.id.txtFromDate);
        calendarPickerView = (CalendarPickerView) findViewById(R.id.calendarPickerView);

    }

}
