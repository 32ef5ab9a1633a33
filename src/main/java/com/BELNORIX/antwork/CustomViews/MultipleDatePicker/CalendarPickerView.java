package com.BELNORIX.antwork.CustomViews.MultipleDatePicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Scrolling list of month grids from which the user picks one date (SINGLE) or a range of dates
 * (RANGE). Days outside the dates given to init, days refused by the DateSelectableFilter and
 * days the DateIgnorableFilter marks (closed days) cannot be picked and take no taps. A range may
 * span closed days, which are left out of the selected dates, but no other unavailable day; its
 * length in selected days must stay within withMinDays and withMaxDays. A refused range end
 * reaches the OnInvalidDateSelectedListener with the reason to show. Tapping a selected single
 * date or the lone first day of a range unselects it.
 */
public class CalendarPickerView extends ListView {

    /**
     * Reason given after the first day of a range when the range must be longer than one day.
     * Callers compare it by its text.
     */
    public static final String REASON_CHOOSE_END_DATE = "Please choose an end date.";

    private static final int WEEKS_PER_MONTH = 6;
    private static final int DAYS_PER_WEEK = 7;

    public enum SelectionMode {
        SINGLE,
        RANGE
    }

    /**
     * Decides whether a date can be picked.
     */
    public interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    /**
     * Marks dates to skip, such as the days the space is closed: they cannot be picked and a
     * range leaves them out.
     */
    public interface DateIgnorableFilter {
        boolean isDateIgnorable(Date date);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface OnInvalidDateSelectedListener {
        /**
         * @param reason the text to show the user, or null when there is nothing to say
         */
        void onInvalidDateSelected(Date date, String reason);
    }

    /**
     * Returned by init to set the mode, the selection and the range limits.
     */
    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode == null ? SelectionMode.SINGLE : mode;
            monthAdapter.notifyDataSetChanged();
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            return withSelectedDates(Collections.singletonList(date));
        }

        /**
         * SINGLE selects the first date; RANGE selects the range from the first to the last
         * date, or only its first day when that range is not allowed. Dates that cannot be
         * picked are skipped. The list scrolls to the first selected month.
         */
        public FluentInitializer withSelectedDates(List<Date> dates) {
            clearSelection();
            if (dates == null || dates.isEmpty()) {
                return this;
            }
            Date first = dayStart(dates.get(0));
            Date last = dayStart(dates.get(dates.size() - 1));
            if (!isSelectable(first)) {
                return this;
            }
            if (selectionMode == SelectionMode.RANGE && last.after(first) && getRangeError(first, last) == null) {
                selectRange(first, last);
            } else {
                rangeStart = first;
                selectedDates.add(first);
            }
            monthAdapter.notifyDataSetChanged();
            setSelection(getMonthIndex(first));
            return this;
        }

        public FluentInitializer withMinDays(int minDays) {
            CalendarPickerView.this.minDays = minDays;
            return this;
        }

        public FluentInitializer withMaxDays(int maxDays) {
            CalendarPickerView.this.maxDays = maxDays;
            return this;
        }
    }

    private final MonthAdapter monthAdapter = new MonthAdapter();
    private final DayViewAdapter dayViewAdapter = new DefaultDayViewAdapter();
    private final List<Calendar> months = new ArrayList<>();
    private final List<Date> selectedDates = new ArrayList<>();
    private List<CalendarCellDecorator> decorators = new ArrayList<>();

    private Date minDate;
    private Date maxDate;
    private Date rangeStart;
    private Date rangeEnd;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private int minDays;
    private int maxDays;

    private DateSelectableFilter dateSelectableFilter;
    private DateIgnorableFilter dateIgnorableFilter;
    private OnDateSelectedListener onDateSelectedListener;
    private OnInvalidDateSelectedListener onInvalidDateSelectedListener;
    private Typeface typeface = Typeface.DEFAULT;
    private Typeface titleTypeface = Typeface.DEFAULT_BOLD;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        setAdapter(monthAdapter);
    }

    /**
     * Shows the months from minDate's month to the month before maxDate; minDate is the first
     * day that can be picked and maxDate the first that cannot. Clears the selection and the
     * limits and sets SINGLE mode.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        this.minDate = dayStart(minDate);
        this.maxDate = dayStart(maxDate);
        selectionMode = SelectionMode.SINGLE;
        minDays = 0;
        maxDays = 0;
        clearSelection();

        months.clear();
        Calendar month = Calendar.getInstance();
        month.setTime(this.minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.getTime().before(this.maxDate)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        Logr.d("init %s to %s: %d months", this.minDate, this.maxDate, months.size());
        monthAdapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    /**
     * The selected dates in ascending order, as a new list. A range gives every day from its
     * first to its last, closed days left out.
     */
    public List<Date> getSelectedDates() {
        return new ArrayList<>(selectedDates);
    }

    /**
     * Clears the selection without calling the listeners.
     */
    public void clearSelectedDates() {
        clearSelection();
        monthAdapter.notifyDataSetChanged();
    }

    public void setDateSelectableFilter(DateSelectableFilter dateSelectableFilter) {
        this.dateSelectableFilter = dateSelectableFilter;
        monthAdapter.notifyDataSetChanged();
    }

    public void setDateIgnorableListener(DateIgnorableFilter dateIgnorableFilter) {
        this.dateIgnorableFilter = dateIgnorableFilter;
        monthAdapter.notifyDataSetChanged();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener onInvalidDateSelectedListener) {
        this.onInvalidDateSelectedListener = onInvalidDateSelectedListener;
    }

    /**
     * Each decorator is called for every day cell after the cell is drawn for its day.
     */
    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators == null ? new ArrayList<CalendarCellDecorator>() : decorators;
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Typeface of the days and the weekday names.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Typeface of the month titles.
     */
    public void setTitleTypeface(Typeface titleTypeface) {
        this.titleTypeface = titleTypeface;
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a tap on a day of a month grid, as the class comment describes.
     */
    private void onCellClicked(MonthCellDescriptor cell) {
        Date date = cell.getDate();
        Logr.d("tapped %s", cell);
        if (!cell.isCurrentMonth() || !isSelectable(date)) {
            return;
        }

        if (selectionMode == SelectionMode.SINGLE) {
            boolean wasSelected = selectedDates.contains(date);
            clearSelection();
            if (wasSelected) {
                notifyUnselected(date);
            } else {
                rangeStart = date;
                selectedDates.add(date);
                notifySelected(date);
            }
        } else if (rangeStart == null || rangeEnd != null || date.before(rangeStart)) {
            clearSelection();
            rangeStart = date;
            selectedDates.add(date);
            notifySelected(date);
            if (minDays > 1) {
                notifyInvalid(date, REASON_CHOOSE_END_DATE);
            }
        } else if (date.equals(rangeStart)) {
            clearSelection();
            notifyUnselected(date);
        } else {
            String reason = getRangeError(rangeStart, date);
            if (reason != null) {
                notifyInvalid(date, reason);
            } else {
                selectRange(rangeStart, date);
                notifySelected(date);
            }
        }
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Returns why the range from start to end cannot be picked, or null when it can.
     */
    private String getRangeError(Date start, Date end) {
        int dayCount = 0;
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        while (!day.getTime().after(end)) {
            Date date = day.getTime();
            if (!isIgnorable(date)) {
                if (!isSelectable(date)) {
                    return getContext().getString(R.string.calendar_range_unavailable);
                }
                dayCount++;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (minDays > 0 && dayCount < minDays) {
            return getContext().getString(R.string.calendar_range_min_days, minDays);
        }
        if (maxDays > 0 && dayCount > maxDays) {
            return getContext().getString(R.string.calendar_range_max_days, maxDays);
        }
        return null;
    }

    private void selectRange(Date start, Date end) {
        clearSelection();
        rangeStart = start;
        rangeEnd = end;
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        while (!day.getTime().after(end)) {
            if (!isIgnorable(day.getTime())) {
                selectedDates.add(day.getTime());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void clearSelection() {
        selectedDates.clear();
        rangeStart = null;
        rangeEnd = null;
    }

    private boolean isInRange(Date date) {
        return minDate != null && !date.before(minDate) && date.before(maxDate);
    }

    private boolean isIgnorable(Date date) {
        return dateIgnorableFilter != null && dateIgnorableFilter.isDateIgnorable(date);
    }

    private boolean isSelectable(Date date) {
        return isInRange(date) && !isIgnorable(date)
                && (dateSelectableFilter == null || dateSelectableFilter.isDateSelectable(date));
    }

    private void notifySelected(Date date) {
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(date);
        }
    }

    private void notifyUnselected(Date date) {
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateUnselected(date);
        }
    }

    private void notifyInvalid(Date date, String reason) {
        if (onInvalidDateSelectedListener != null) {
            onInvalidDateSelectedListener.onInvalidDateSelected(date, reason);
        }
    }

    private int getMonthIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        for (int i = 0; i < months.size(); i++) {
            Calendar month = months.get(i);
            if (month.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && month.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                return i;
            }
        }
        return 0;
    }

    private Locale getLocale() {
        return getResources().getConfiguration().locale;
    }

    private int dipsToPixels(int dips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
    }

    private static Date dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * One row per month: its title, the weekday names and six weeks of day cells, the weeks
     * starting on the locale's first day of the week.
     */
    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout monthView = convertView instanceof LinearLayout ? (LinearLayout) convertView : createMonthView();
            bindMonthView(monthView, months.get(position));
            return monthView;
        }

        private LinearLayout createMonthView() {
            Context context = getContext();
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            monthView.setPadding(0, dipsToPixels(12), 0, dipsToPixels(12));

            TextView txtTitle = new TextView(context);
            txtTitle.setGravity(Gravity.CENTER);
            txtTitle.setTextColor(Color.parseColor("#2f2f2f"));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtTitle.setPadding(0, 0, 0, dipsToPixels(8));
            monthView.addView(txtTitle);

            LinearLayout llWeekDays = new LinearLayout(context);
            for (int i = 0; i < DAYS_PER_WEEK; i++) {
                TextView txtWeekDay = new TextView(context);
                txtWeekDay.setGravity(Gravity.CENTER);
                txtWeekDay.setTextColor(Color.parseColor("#8a8a8a"));
                txtWeekDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                llWeekDays.addView(txtWeekDay, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            monthView.addView(llWeekDays);

            for (int week = 0; week < WEEKS_PER_MONTH; week++) {
                LinearLayout llWeek = new LinearLayout(context);
                for (int i = 0; i < DAYS_PER_WEEK; i++) {
                    CalendarCellView cellView = new CalendarCellView(context);
                    dayViewAdapter.makeCellView(cellView);
                    cellView.setOnClickListener(v -> onCellClicked((MonthCellDescriptor) v.getTag()));
                    llWeek.addView(cellView, new LinearLayout.LayoutParams(0, dipsToPixels(44), 1));
                }
                monthView.addView(llWeek);
            }
            return monthView;
        }

        private void bindMonthView(LinearLayout monthView, Calendar month) {
            Locale locale = getLocale();
            TextView txtTitle = (TextView) monthView.getChildAt(0);
            txtTitle.setText(new SimpleDateFormat("MMMM yyyy", locale).format(month.getTime()));
            txtTitle.setTypeface(titleTypeface);

            Calendar day = Calendar.getInstance(locale);
            day.setTime(month.getTime());
            int firstDayOfWeek = day.getFirstDayOfWeek();
            while (day.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                day.add(Calendar.DAY_OF_MONTH, -1);
            }

            LinearLayout llWeekDays = (LinearLayout) monthView.getChildAt(1);
            SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", locale);
            Calendar weekDay = (Calendar) day.clone();
            for (int i = 0; i < DAYS_PER_WEEK; i++) {
                TextView txtWeekDay = (TextView) llWeekDays.getChildAt(i);
                txtWeekDay.setText(weekDayFormat.format(weekDay.getTime()));
                txtWeekDay.setTypeface(typeface);
                weekDay.add(Calendar.DAY_OF_MONTH, 1);
            }

            Date today = dayStart(new Date());
            for (int week = 0; week < WEEKS_PER_MONTH; week++) {
                LinearLayout llWeek = (LinearLayout) monthView.getChildAt(2 + week);
                // A sixth week that starts in the next month stays hidden.
                llWeek.setVisibility(day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || week == 0 ? View.VISIBLE : View.GONE);
                for (int i = 0; i < DAYS_PER_WEEK; i++) {
                    Date date = dayStart(day.getTime());
                    boolean isCurrentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                    MonthCellDescriptor cell = new MonthCellDescriptor(date, day.get(Calendar.DAY_OF_MONTH), isCurrentMonth,
                            isSelectable(date), selectedDates.contains(date), date.equals(today));
                    CalendarCellView cellView = (CalendarCellView) llWeek.getChildAt(i);
                    cellView.setTag(cell);
                    cellView.applyState(cell, typeface);
                    for (CalendarCellDecorator decorator : decorators) {
                        decorator.decorate(cellView, date);
                    }
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
    }
}
