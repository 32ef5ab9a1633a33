/*
 * Holds the values of a date filter: start and end dates, from and to times, a booking period id
 * and a period count. The getters return the stored Calendar objects themselves, so a caller that
 * changes one changes this instance. The display methods format a chosen field with whatever
 * SimpleDateFormat the caller passes.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFilterData {

    private Calendar calendarStartDate;
    private Calendar fromTimeCalendar;
    private Calendar toTimeCalendar;
    private Calendar calendarEndDate;
    private int bookingPeriodId;
    private int periodCount;

    /**
     * Stores each reference as given, with no checks. A null Calendar only fails later, when its
     * display method calls getTime() on it and throws NullPointerException.
     */
    public DateFilterData(Calendar calendarStartDate, Calendar calendarEndDate, Calendar fromTimeCalendar, Calendar toTimeCalendar, int bookingPeriodId, int periodCount) {
        this.calendarStartDate = calendarStartDate;
        this.calendarEndDate = calendarEndDate;
        this.fromTimeCalendar = fromTimeCalendar;
        this.toTimeCalendar = toTimeCalendar;
        this.bookingPeriodId = bookingPeriodId;
        this.periodCount = periodCount;
    }

    public int getBookingPeriodId() {
        return bookingPeriodId;
    }

    public Calendar getStartDate() {
        return calendarStartDate;
    }

    public Calendar getFromTime() {
        return fromTimeCalendar;
    }

    public Calendar getToTime() {
        return toTimeCalendar;
    }

    public Calendar getEndDate() {
        return calendarEndDate;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    /**
     * The pattern comes from the caller, so the same data can give date or time text. For example,
     * "dd/MM/yyyy" on the start date gives a day/month/year string.
     */
    public String getStartDateDisplay(SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(calendarStartDate.getTime());
    }

    public String getEndDateDisplay(SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(calendarEndDate.getTime());
    }

    public String getFromTimeDisplay(SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(fromTimeCalendar.getTime());
    }

    public String getToTimeDisplay(SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(toTimeCalendar.getTime());
    }
}
