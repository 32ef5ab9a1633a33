package com.BELNORIX.antwork.CustomViews.MultipleDatePicker;

import java.util.Date;

/**
 * What one day cell of a month grid shows. CalendarPickerView builds one per cell on each bind
 * and sets it as the cell's tag, so decorators can read it.
 */
public class MonthCellDescriptor {

    private final Date date;
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private final boolean isSelected;
    private final boolean isToday;

    /**
     * @param date           the day, at midnight
     * @param value          the day of month shown
     * @param isCurrentMonth false for the days of the neighbouring months that fill the grid
     * @param isSelectable   true when the day is inside the picker's dates, passes the selectable
     *                       filter and is not an ignorable (closed) day
     * @param isSelected     true when the day is among the selected dates
     * @param isToday        true for today
     */
    MonthCellDescriptor(Date date, int value, boolean isCurrentMonth, boolean isSelectable,
                        boolean isSelected, boolean isToday) {
        this.date = date;
        this.value = value;
        this.isCurrentMonth = isCurrentMonth;
        this.isSelectable = isSelectable;
        this.isSelected = isSelected;
        this.isToday = isToday;
    }

    public Date getDate() {
        return date;
    }

    int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    boolean isSelected() {
        return isSelected;
    }

    boolean isToday() {
        return isToday;
    }

    /**
     * Starts with the date's own text, for example "Mon Aug 31 00:00:00 ...".
     */
    @Override
    public String toString() {
        return date + " {value=" + value + ", currentMonth=" + isCurrentMonth + ", selectable=" + isSelectable
                + ", selected=" + isSelected + ", today=" + isToday + "}";
    }
}
