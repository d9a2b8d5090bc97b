/*
 * Wraps ContentResolver calls on CalendarContract. getCalendarAccountId picks the first calendar
 * row, queryEvents lists that calendar's entries, addEvent inserts into whichever calendar
 * getCalendarAccountId finds, and deleteEvent removes an entry by its event id. Each public method
 * checks its read or write permission before it touches the provider, and each cursor it opens is
 * closed in a finally block.
 */
package com.solvario.pfeed.common.calendar;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads and writes reminder entries in the device calendar (the calendar provider).
 * Results: 0 done, -1 failed, -2 no calendar permission.
 */
public class CalendarHelper {

    /** Id of the first calendar on the device, or -1 when there is none or no permission. */
    public static int getCalendarAccountId(Context context) {
        // A missing read permission gives the same -1 as a device that has no calendar.
        if (!granted(context, Manifest.permission.READ_CALENDAR)) {
            return -1;
        }
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // No sort order is given, so "first" is whichever row the provider happens to return
            // first.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** The entries of one calendar, or null when they can't be read. */
    public static List<CalendarEvent> queryEvents(Context context, int calendarId) {
        // A negative id, such as the -1 from getCalendarAccountId, returns null without running a
        // query.
        if (calendarId < 0 || !granted(context, Manifest.permission.READ_CALENDAR)) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART},
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calendarId)}, null);
        if (cursor == null) {
            return null;
        }
        List<CalendarEvent> events = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Only the id, title and start are read; description, location, end time, all-day
                // flag and rule stay null or zero.
                CalendarEvent event = new CalendarEvent(cursor.getString(1), null, null, cursor.getLong(2), 0, 0, null);
                event.id = cursor.getLong(0);
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public static int addEvent(Context context, CalendarEvent event) {
        if (!granted(context, Manifest.permission.WRITE_CALENDAR)) {
            return -2;
        }
        // getCalendarAccountId also needs read permission, so holding write permission without
        // read makes this return -1, not -2.
        int calendarId = getCalendarAccountId(context);
        if (calendarId < 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, event.title);
        values.put(CalendarContract.Events.DESCRIPTION, event.description);
        values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
        values.put(CalendarContract.Events.DTSTART, event.startTime);
        values.put(CalendarContract.Events.ALL_DAY, event.isAllDay);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // With a rule set, an entry from 1,000,000 ms to 1,900,000 ms gets the DURATION "P900S";
        // integer division drops any leftover milliseconds.
        if (TextUtils.isEmpty(event.rRule)) {
            values.put(CalendarContract.Events.DTEND, event.endTime);
        } else {
            // A repeating entry carries its length as a duration instead of an end time.
            values.put(CalendarContract.Events.DURATION, "P" + (event.endTime - event.startTime) / 1000 + "S");
            values.put(CalendarContract.Events.RRULE, event.rRule);
        }
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        // A null Uri means the provider refused the insert; the new row's id is not passed back.
        return uri == null ? -1 : 0;
    }

    public static int deleteEvent(Context context, long eventId) {
        if (!granted(context, Manifest.permission.WRITE_CALENDAR)) {
            return -2;
        }
        int rows = context.getContentResolver().delete(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        // When no rows are deleted, as happens for an unknown id, the result is -1.
        return rows > 0 ? 0 : -1;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
