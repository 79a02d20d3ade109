package de.cyrobex.Mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Shows the local notification that AndroidLocalNotifications scheduled, when its alarm fires. */
public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "ape_local_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is missing. It serves as both the pending intent's request
        // code and the notification id, so a later alarm with the same code replaces this
        // notification and, through FLAG_UPDATE_CURRENT, its extras.
        int requestCode = intent.getIntExtra("ape_requestcode", 0);
        NotificationManager l_manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens ApeActivity with the same "ape_" extras, which its
        // onNewIntent hands on to the registered intent handlers.
        Intent l_intent = new Intent(context, ApeActivity.class);
        l_intent.putExtras(intent);
        // NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP sends the
        // intent to a running ApeActivity's onNewIntent.
        l_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent l_pendingIntent = PendingIntent.getActivity(context, requestCode, l_intent,
                                                                  PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder l_builder;
        // From API 26 on a notification is only shown in a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            l_manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            l_builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            l_builder = new Notification.Builder(context);
        }
        l_builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                 .setContentTitle(intent.getStringExtra("ape_title"))
                 .setContentText(intent.getStringExtra("ape_text"))
                 .setContentIntent(l_pendingIntent)
                 .setAutoCancel(true);

        l_manager.notify(requestCode, l_builder.build());
    }
}
