/*
 * Resolves the launch intent the package manager derives from the manifest and builds the activity
 * class it names through Robolectric's full start-up. It then checks that this is a resumed
 * ApeActivity, that its window has the translucent status flag, and that QtNative.activity()
 * returns it. The application must be an ApeApplication, and the package must report version 2.2.3
 * with code 235.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.QtNative;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from its manifest as a launcher would, and prints what came up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsApeActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApeApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by its manifest name, so the test itself picks no activity.
        // asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> launched =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(launched, launch).setup();
        Activity activity = controller.get();

        assertTrue(activity instanceof ApeActivity);
        assertTrue(activity.isResumed());
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This is checked right after setup, so the activity is already known to QtNative by the
        // end of start-up.
        assertSame(activity, QtNative.activity());

        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals("2.2.3", info.versionName);
        assertEquals(235, info.versionCode);
        System.out.println("Started " + info.packageName + " " + info.versionName + " ("
                + info.versionCode + "): " + app.getClass().getName() + ", "
                + activity.getClass().getName() + " resumed");
    }
}
