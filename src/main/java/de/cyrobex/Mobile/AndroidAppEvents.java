/*
 * Sets the Facebook application id, initializes the SDK on the application context, then marks the
 * app as activated for event logging.
 */
package de.cyrobex.Mobile;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class AndroidAppEvents {
    public static void activateApp(String applicationId, Activity activity) {
        FacebookSdk.setApplicationId(applicationId);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(activity);
    }
}
