/*
 * Wraps a Calendar together with an id, a name and an enabled flag. It renders that Calendar as
 * display text or as API date and time strings through four per-instance SimpleDateFormat objects.
 * Comparisons delegate to Joda's DateTimeComparator, limited to either the date part or the
 * time-of-day part.
 */
package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTimeComparator;

public class CalendarDdlItem {

    /**
     * Field initialisers run before any constructor body, so this is read once per instance and
     * all four formatters use the locale selected at creation. A later locale change affects only
     * items created afterwards.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    private final SimpleDateFormat dateDisplaySdf = new SimpleDateFormat("EEEE, MMM dd", locale);
    private final SimpleDateFormat timeDisplaySdf = new SimpleDateFormat("h:mm a", locale);
    private final SimpleDateFormat timeApiSdf = new SimpleDateFormat("H:mm", locale);
    private final SimpleDateFormat dateApiSdf = new SimpleDateFormat("yyyy-MM-dd", locale);

    public int id;
    public String name;
    public boolean isEnabled = true;
    private Calendar calendar;

    public CalendarDdlItem() {
    }

    /**
     * Leaves calendar null, so the time, comparison and formatting methods cannot be used on such
     * an item without a NullPointerException risk.
     */
    public CalendarDdlItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public CalendarDdlItem(int id, String name, Calendar calendar) {
        this.id = id;
        this.name = name;
        this.calendar = calendar;
    }

    /**
     * Copies the Calendar reference, not the Calendar itself, so both items share one object. The
     * formatters are rebuilt with the current locale rather than taken from the source item.
     */
    public CalendarDdlItem(CalendarDdlItem calendarDdlItem) {
        this.id = calendarDdlItem.id;
        this.name = calendarDdlItem.name;
        this.isEnabled = calendarDdlItem.isEnabled;
        this.calendar = calendarDdlItem.getCalendar();
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }


    public Calendar getCalendar() {
        return calendar;
    }

    public long getTimeinMs() {
        return calendar.getTimeInMillis();
    }

    /**
     * Returns negative, zero or positive as this item's date falls before, on or after the
     * other's, ignoring time of day. Arguments that are not items go straight to Joda. Example:
     * 09:00 and 17:00 on the same day give 0 here and a negative value from compareTimeOnly.
     */
    public int compareDateOnly(Object other) {
        if (other instanceof CalendarDdlItem)
            return DateTimeComparator.getDateOnlyInstance().compare(this.calendar, ((CalendarDdlItem) other).calendar);
        else
            return DateTimeComparator.getDateOnlyInstance().compare(this.calendar, other);
    }

    public int compareTimeOnly(Object other) {
        if (other instanceof CalendarDdlItem)
            return DateTimeComparator.getTimeOnlyInstance().compare(this.calendar, ((CalendarDdlItem) other).calendar);
        else
            return DateTimeComparator.getTimeOnlyInstance().compare(this.calendar, other);
    }

    public String getDateDisplayString() {
        return dateDisplaySdf.format(this.calendar.getTime());
    }

    public String getTimeDisplayString() {
        return timeDisplaySdf.format(this.calendar.getTime());
    }

    public String getDateApiString() {
        return dateApiSdf.format(calendar.getTime());
    }

    /**
     * Uses a 24-hour clock without a leading zero on the hour, for example 9:05 or 17:30. The
     * display form uses a 12-hour clock, for example 5:30 PM.
     */
    public String getTimeApiString() {
        return timeApiSdf.format(calendar.getTime());
    }
}
