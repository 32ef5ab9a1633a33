// Stand-in for the Event class of CompactCalendarView (com.github.sundeepk:compact-calendar-view):
// the served version of that library lacks members the app calls, so the whole library is
// replaced by the classes in stubs/.
package com.github.sundeepk.compactcalendarview.domain;

/**
 * One entry shown on the calendar: a dot of the given colour under the day of the given instant.
 */
public class Event {

    private final int color;
    private final long timeInMillis;

    public Event(int color, long timeInMillis) {
        this.color = color;
        this.timeInMillis = timeInMillis;
    }

    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }
}
