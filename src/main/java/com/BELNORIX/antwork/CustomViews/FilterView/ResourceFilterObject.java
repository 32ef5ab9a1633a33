/*
 * Holds one date Calendar and two time Calendars for a resource filter, all set through the
 * constructor, and formats each one with a formatter the caller supplies.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ResourceFilterObject {

    private int selectedBookingOption;

    private Calendar dateCalendar;
    private Calendar fromTimeCalendar;
    private Calendar toTimeCalendar;

    public ResourceFilterObject(Calendar dateCalendar, Calendar fromTimeCalendar, Calendar toTimeCalendar) {

        this.dateCalendar = dateCalendar;
        this.fromTimeCalendar = fromTimeCalendar;
        this.toTimeCalendar = toTimeCalendar;

    }

    public Calendar getDateCalendar() {
        return this.dateCalendar;
    }

    public Calendar getFromTimeCalendar() {
        return this.fromTimeCalendar;
    }

    public Calendar getToTimeCalendar() {
        return this.toTimeCalendar;
    }

    public int getSelectedBookingOption() {
        return this.selectedBookingOption;
    }

    /**
     * Each display method formats its Calendar's time with the given formatter and throws
     * NullPointerException if that Calendar is null.
     */
    public String getDateDisplay(SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(this.dateCalendar.getTime());
    }

    public String getFromTimeDisplay(SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(this.fromTimeCalendar.getTime());
    }

    public String getToTimeDisplay(SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(this.toTimeCalendar.getTime());
    }



}
