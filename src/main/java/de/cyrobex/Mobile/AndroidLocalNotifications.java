/*
 * Schedules and cancels one-shot alarms that send a broadcast to LocalNotificationReceiver at a
 * wall-clock time. schedule packs the identifier, request code, title, text and json into intent
 * extras and registers the broadcast with AlarmManager. cancel builds a matching PendingIntent
 * from the same receiver class and request code and removes its alarm. The request code is the
 * only key shared between the two calls.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

public class AndroidLocalNotifications {
    Activity m_qtActivity = null;

    /** Constructor, stores the activity used to schedule notifications */
    public AndroidLocalNotifications(Activity qtActivity) {
        System.out.println("Initializing AndroidLocalNotifications");
        m_qtActivity = qtActivity;
    }

    /** Registers a new local notification
     */
    public void schedule(String identifier, int requestCode, long triggerAtMillis, String title,
                         String text, String json) {

        AlarmManager l_alarmManager =
                (AlarmManager) m_qtActivity.getSystemService(Activity.ALARM_SERVICE);
        // The receiver reads these "ape_" extras when the alarm fires.
        Intent l_intent = new Intent(m_qtActivity, LocalNotificationReceiver.class);
        l_intent.putExtra("ape_identifier", identifier);
        l_intent.putExtra("ape_requestcode", requestCode);
        l_intent.putExtra("ape_title", title);
        l_intent.putExtra("ape_text", text);
        l_intent.putExtra("ape_json", json);

        int l_flags = 0;
        // With FLAG_UPDATE_CURRENT, scheduling again with the same request code replaces the
        // extras of the existing PendingIntent instead of creating a second one.
        l_flags |= PendingIntent.FLAG_UPDATE_CURRENT;

        // Intents match without regard to extras, so request code 5 used twice leaves one alarm,
        // with the newer data and time.
        PendingIntent l_pendingIntent = PendingIntent.getBroadcast(m_qtActivity, requestCode,
                                                                   l_intent, l_flags);
        // triggerAtMillis is wall-clock milliseconds since the epoch, and RTC_WAKEUP wakes the
        // device. On newer API levels set lets the system batch delivery, so the alarm can fire
        // late.
        l_alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, l_pendingIntent);
    }

    /** remove the pending intent for the current trigger
     * @param requestCode the request code of the intent
     */
    public void cancel(int requestCode) {
        AlarmManager l_alarmManager =
                (AlarmManager) m_qtActivity.getSystemService(Activity.ALARM_SERVICE);

        Intent l_intent = new Intent(m_qtActivity, LocalNotificationReceiver.class);
        // Extras play no part in matching, so this bare intent finds the PendingIntent made by
        // schedule with the same request code.
        PendingIntent l_pendingIntent = PendingIntent.getBroadcast(m_qtActivity, requestCode,
                                                                   l_intent,
                                                                   PendingIntent.FLAG_UPDATE_CURRENT
                                                                   );
        l_alarmManager.cancel(l_pendingIntent);
    }
}
