/*
 * Writes an event to the Android calendar provider in one of two ways: add inserts it directly
 * through the content resolver of the Qt activity, and prompt hands the same data to an external
 * calendar app through an insert intent. add fills ContentValues with times, texts, a fixed
 * calendar id, the device's default time zone and a confirmed status. prompt puts similar data
 * into intent extras and marks the time as busy. Both rely on m_qtActivity, which the constructor
 * reads from QtNative, so objects must be built once a Qt activity exists.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;

import java.util.TimeZone;

import org.qtproject.qt5.android.QtNative;

/** Class to control an import into the Android Calendar */
public class AndroidCalendarItem {
    /**
     * Read by both add and prompt; a null activity makes either call throw.
     */
    Activity m_qtActivity = null;

    /** Constructor, fetches the current Qt activity
     *
     */
    public AndroidCalendarItem() {
        System.out.println("Initializing Calendar Item");
        m_qtActivity = QtNative.activity();
    }

    /** Adds the event with the given data to the events of the default calendar
     *  automatically.
     */
    @SuppressWarnings({"MissingPermission"})
    public boolean add(String title, long start, long end, String location, String description) {
        ContentValues l_event = new ContentValues();

        // CalendarContract expects start and end as milliseconds since the epoch.
        l_event.put(CalendarContract.Events.DTSTART, start);
        l_event.put(CalendarContract.Events.DTEND, end);
        l_event.put(CalendarContract.Events.TITLE, title);
        l_event.put(CalendarContract.Events.DESCRIPTION, description);
        l_event.put(CalendarContract.Events.EVENT_LOCATION, location);
        // The calendar id is fixed at 1 and is not looked up.
        l_event.put(CalendarContract.Events.CALENDAR_ID, 1);
        // The event is tied to the device's current default zone, as in "Europe/Berlin", so its
        // stored times are interpreted there.
        l_event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        l_event.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);

        m_qtActivity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, l_event);
        // The insert result is not checked, so true comes back whenever insert does not throw.
        return true;
    }

    /** Opens an external calendar application to perform an add
     */
    public void prompt(String title, long start, long end, String location, String description) {
        // Here the user confirms or edits the event in another app, and nothing reports back
        // whether it was saved.
        Intent l_intent = new Intent(Intent.ACTION_INSERT)
                              .setData(CalendarContract.Events.CONTENT_URI)
                              .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                              .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
                              .putExtra(CalendarContract.Events.TITLE, title)
                              .putExtra(CalendarContract.Events.DESCRIPTION, description)
                              .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                              .putExtra(CalendarContract.Events.AVAILABILITY,
                                        CalendarContract.Events.AVAILABILITY_BUSY);
        m_qtActivity.startActivity(l_intent);
    }
}
