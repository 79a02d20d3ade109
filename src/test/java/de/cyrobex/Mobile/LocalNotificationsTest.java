/*
 * Schedules a local notification one minute ahead and follows it through AlarmManager, the
 * broadcast receiver and NotificationManager, checking the notification's texts and the extras of
 * its tap intent. It then checks that scheduling the same request code again keeps a single alarm
 * and that cancelling by that code removes it.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    @Test
    public void scheduledNotificationIsDeliveredAndCancelled() {
        ApeActivity activity = Robolectric.buildActivity(ApeActivity.class).setup().get();
        AndroidLocalNotifications notifications = new AndroidLocalNotifications(activity);
        long at = System.currentTimeMillis() + 60000;
        notifications.schedule("reminder", 7, at, "Workout", "Time to train", "{\"id\":1}");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at, alarm.triggerAtTime);

        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
        // The alarm's broadcast reaches the receiver that the manifest declares.
        alarms.fireAlarm(alarm);
        // Firing only sends the broadcast; idling the main looper lets the receiver run and post
        // the notification.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the request code 7 passed to schedule, not the identifier string.
        Notification notification = shadowOf(manager).getNotification(7);
        ShadowNotification shown = shadowOf(notification);
        assertEquals("Workout", shown.getContentTitle());
        assertEquals("Time to train", shown.getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ApeActivity.class.getName(), tap.getComponent().getClassName());
        // A tap reopens ApeActivity carrying the identifier, request code and JSON payload as
        // extras.
        assertEquals("reminder", tap.getStringExtra("ape_identifier"));
        assertEquals(7, tap.getIntExtra("ape_requestcode", 0));
        assertEquals("{\"id\":1}", tap.getStringExtra("ape_json"));

        notifications.schedule("reminder", 7, at, "Workout", "Time to train", "{\"id\":1}");
        // Scheduling request code 7 again replaces the alarm instead of adding one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        notifications.cancel(7);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
