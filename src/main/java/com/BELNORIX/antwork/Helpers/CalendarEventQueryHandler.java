/*
 * Adds an event to the device calendar in three asynchronous steps. insertEvent builds the event
 * values and queries the calendars, passing the values along as the cookie. onQueryComplete puts
 * the first calendar's id into those values and inserts the event. onInsertComplete then adds an
 * alert reminder to the new event. If the calendar query gives a null cursor, the phone's calendar
 * app is opened with the event filled in instead, using the title, times, description and location
 * stored in the handler's fields.
 */
package com.BELNORIX.antwork.Helpers;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarEventQueryHandler extends AsyncQueryHandler {

    /**
     * Tokens for the three operations; onInsertComplete acts only on EVENT, so a finished REMINDER
     * insert ends the chain.
     */
    private static final int CALENDAR = 0;
    private static final int EVENT = 1;
    private static final int REMINDER = 2;
    private static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID
    };
    private static CalendarEventQueryHandler queryHandler;
    /**
     * Index 0 matches the position of Calendars._ID in CALENDAR_PROJECTION.
     */
    private static final int CALENDAR_ID_INDEX = 0;
    /**
     * Kept only for the fallback intent in onQueryComplete, which no longer has the cookie's
     * values.
     */
    private String desc;
    private String title;
    private long endTime;
    private long startTime;
    private String location;
    private Context context;

    private CalendarEventQueryHandler(ContentResolver cr) {
        super(cr);
    }

    /**
     * The context is needed by insertEvent to reach the application context, and by the fallback
     * path to start an activity.
     */
    public CalendarEventQueryHandler(Context context) {
        super(context.getContentResolver());
        this.context = context;
    }

    /**
     * Times go into DTSTART and DTEND, which the calendar provider reads as milliseconds since the
     * epoch in UTC.
     */
    public void insertEvent(long startTime, long endTime, String title, String desc, String location) {
        this.desc = desc;
        this.title = title;
        this.endTime = endTime;
        this.startTime = startTime;
        this.location = location;


        // The queries run on one static handler, built once with the application context of the
        // first caller and reused after that. That handler is given its own copy of the event
        // fields because its callbacks read them.
        if (queryHandler == null) {
            queryHandler = new CalendarEventQueryHandler(context.getApplicationContext());
        }
        queryHandler.desc = desc;
        queryHandler.title = title;
        queryHandler.endTime = endTime;
        queryHandler.startTime = startTime;
        queryHandler.location = location;
        //event details, completed with the calendar id once the user's calendars are queried
        ContentValues calendarEvent = new ContentValues();
        // Location is optional; when it is null the column is left unset.
        if (location != null)
            calendarEvent.put(CalendarContract.Events.EVENT_LOCATION, location);
        calendarEvent.put(CalendarContract.Events.DTSTART, startTime);
        calendarEvent.put(CalendarContract.Events.DTEND, endTime);
        calendarEvent.put(CalendarContract.Events.TITLE, title);
        calendarEvent.put(CalendarContract.Events.DESCRIPTION, desc);
        //get the user's timeZone
        calendarEvent.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
        // The null selection asks for every calendar the provider returns; the event values travel
        // as the cookie to onQueryComplete.
        queryHandler.startQuery(CALENDAR,
                calendarEvent,
                CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION,
                null,
                null,
                null);
    }


    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        //if the calendars can't be queried, direct user to start the calendar provided by the phone
        if (cursor != null) {
            // If the cursor has no rows, nothing is inserted and no fallback is shown; the cursor
            // is still closed below.
            if (cursor.getCount() != 0) {
                // Only the first row is used, so with several calendars the event goes to
                // whichever the provider lists first.
                cursor.moveToFirst();
                long calendar_id = cursor.getLong(CALENDAR_ID_INDEX);
                ContentValues calendarEvent = (ContentValues) cookie;
                calendarEvent.put(CalendarContract.Events.CALENDAR_ID, calendar_id);
                // Replaces the zone written in insertEvent with the JVM default zone's id.
                calendarEvent.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                startInsert(
                        EVENT,
                        null,
                        CalendarContract.Events.CONTENT_URI,
                        calendarEvent);
            }//end check cursor account count
            cursor.close();
        } else {
            // The fallback marks the event as all day.
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setType("vnd.android.cursor.item/event")
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.DESCRIPTION, desc)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK is required because the handler's context is the application
            // context, not an activity.
            context.startActivity(intent);
        }
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        // using that generated uri we can now create our event's reminder

        if (uri != null && token == EVENT) {
            // The inserted row's Uri ends with the new event's id, e.g. ".../events/42" gives 42.
            long eventID = Long.parseLong(uri.getLastPathSegment());
            ContentValues reminder = new ContentValues();
            // The reminder fires 10 minutes before the event's start, as an alert.
            reminder.put(CalendarContract.Reminders.MINUTES, 10);
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            startInsert(
                    REMINDER,
                    null,
                    CalendarContract.Reminders.CONTENT_URI,
                    reminder
            );
        }

    }
}
