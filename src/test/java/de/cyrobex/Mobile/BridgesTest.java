/*
 * Each test starts a fresh ApeActivity through its full start-up with NativeHost.calls emptied. It
 * then drives one bridge class and checks its effect on the Robolectric shadows and on the native
 * calls recorded in NativeHost. Calls made from dialog buttons and cancels are checked only after
 * idle(), which runs the work queued on the main looper, so anything they queue there has run.
 * HANDLER is the value the bridges hand back as the first argument of their native calls.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import de.cyrobex.Mobile.host.NativeHost;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The bridges that the C++ side creates on the running ApeActivity, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private static final long HANDLER = 7;

    private ActivityController<ApeActivity> controller;
    private ApeActivity activity;

    @Before
    public void launch() {
        // This is cleared first so calls left by an earlier test are gone, while anything recorded
        // during start-up is kept.
        NativeHost.calls.clear();
        controller = Robolectric.buildActivity(ApeActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Runs every task waiting on the main looper before the test reads NativeHost.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void intentDispatchReachesTheNativeHandlerOnce() {
        // Resetting the static handler lets create register anew. Calling create twice then checks
        // that each event still reaches native only once.
        ApeNativeIntentHandler.s_handler = null;
        ApeNativeIntentHandler.create(activity);
        ApeNativeIntentHandler.create(activity);

        Intent data = new Intent("result");
        // RESULT_OK is -1, which shows as the second argument in the expected list.
        activity.onActivityResult(5, Activity.RESULT_OK, data);
        activity.onRequestPermissionsResult(3, new String[] {"p"},
                                            new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(4, new String[] {"p"},
                                            new int[] {PackageManager.PERMISSION_DENIED});
        // Empty permission and result arrays report false, the same as a denial.
        activity.onRequestPermissionsResult(6, new String[0], new int[0]);
        Intent plain = new Intent("plain");
        controller.newIntent(plain);

        List<String> calls = NativeHost.names();
        assertEquals(Arrays.asList("ApeNativeIntentHandler.activityResult(5, -1, " + data + ")",
                                   "ApeNativeIntentHandler.requestPermissionResult(3, true)",
                                   "ApeNativeIntentHandler.requestPermissionResult(4, false)",
                                   "ApeNativeIntentHandler.requestPermissionResult(6, false)",
                                   "ApeNativeIntentHandler.newIntent(" + plain + ")"), calls);
        // A plain new intent is only passed to native, and no service starts.
        assertNull(shadowOf(activity).getNextStartedService());

        Intent message = new Intent("push").putExtra("google.message_id", "m1");
        // An intent carrying google.message_id is also forwarded to Firebase's
        // MessageForwardingService under the RECEIVE action with its extras kept, and it becomes
        // the activity's current intent.
        controller.newIntent(message);
        Intent forwarded = shadowOf(activity).getNextStartedService();
        assertEquals(com.google.firebase.messaging.MessageForwardingService.class.getName(),
                     forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("m1", forwarded.getStringExtra("google.message_id"));
        assertEquals(message, activity.getIntent());
    }

    @Test
    public void accessibilityReadsTheSettings() {
        assertEquals(1.0f, AndroidAccessibility.animationScale(activity), 0f);
        assertEquals(1.0f, AndroidAccessibility.fontScale(activity), 0f);
        // Animation scale comes from Settings.Global and font scale from Settings.System, and both
        // read 1.0 until set.
        Settings.Global.putFloat(activity.getContentResolver(),
                                 Settings.Global.TRANSITION_ANIMATION_SCALE, 0.5f);
        Settings.System.putFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1.3f);
        assertEquals(0.5f, AndroidAccessibility.animationScale(activity), 0f);
        assertEquals(1.3f, AndroidAccessibility.fontScale(activity), 0f);
        assertFalse(AndroidAccessibility.contrastText(activity));
    }

    @Test
    public void calendarItemAddsAndPrompts() {
        AndroidCalendarItem item = new AndroidCalendarItem();
        // The fourth argument is the location and the fifth the description, as the stored columns
        // show, and add returns true for the insert.
        assertTrue(item.add("Run", 1000L, 2000L, "Park", "5 km"));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getUri());
        ContentValues event = insert.getContentValues();
        assertEquals("Run", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(1000L, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(2000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertEquals("5 km", event.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals("Park", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        // The event is stored in the device's default time zone.
        assertEquals(java.util.TimeZone.getDefault().getID(),
                     event.getAsString(CalendarContract.Events.EVENT_TIMEZONE));

        // prompt inserts nothing itself. It starts an ACTION_INSERT activity carrying the same
        // values as extras.
        item.prompt("Run", 1000L, 2000L, "Park", "5 km");
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, prompt.getAction());
        assertEquals(1000L, prompt.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(2000L, prompt.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Run", prompt.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("5 km", prompt.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Park", prompt.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void datePickerAnswersDateTimeAndRejected() {
        AndroidDatePicker picker = new AndroidDatePicker(HANDLER, activity);
        // The month is passed 1-based: 3 shows as 2 in the 0-based DatePicker and comes back as 3
        // in dateSet.
        picker.showDatePicker("Birthday", 2026, 3, 14, 0, 0);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, date.getDatePicker().getMonth());
        assertEquals("Birthday", shadowOf(date).getTitle());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("AndroidDatePicker.dateSet(7, 2026, 3, 14)", NativeHost.names().get(0));

        // An empty title is accepted, and cancelling this dialog reports rejected.
        picker.showDatePicker("", 2026, 3, 14, 0, 0);
        // The list is cleared after the dialog is shown so that the cancel is the first recorded
        // call.
        NativeHost.calls.clear();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("AndroidDatePicker.rejected(7)", NativeHost.names().get(0));

        picker.showTimePicker("Start", 9, 30, true);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        NativeHost.calls.clear();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("AndroidDatePicker.timeSet(7, 9, 30)", NativeHost.names().get(0));

        picker.showDatePicker("", 2026, 3, 14, 0, 0);
        Dialog shownDate = ShadowDialog.getLatestDialog();
        picker.showTimePicker("", 9, 30, true);
        Dialog shownTime = ShadowDialog.getLatestDialog();
        // Each hide dismisses the dialog that its matching show opened.
        picker.hideDatePicker();
        picker.hideTimePicker();
        assertFalse(shownDate.isShowing());
        assertFalse(shownTime.isShowing());
    }

    @Test
    public void messageBoxButtonsAnswerTheirCalls() {
        AndroidMessageBox box = new AndroidMessageBox(activity, HANDLER);
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                         DialogInterface.BUTTON_NEUTRAL};
        // A new box is shown for each button so each press answers its own dialog: positive
        // reports accepted, negative rejected and neutral additional.
        for (int button : buttons) {
            box.show("Title", "Text", "No", "Yes", "Later", false);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        assertEquals(Arrays.asList("AndroidMessageBox.accepted(7)", "AndroidMessageBox.rejected(7)",
                                   "AndroidMessageBox.additional(7)"), NativeHost.names());

        // An empty label and a null label each hide their button, leaving only the positive one
        // visible.
        box.show(null, "Text", "", "OK", null, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.cancel();
        idle();
        // The index is 3 because the three button calls above are still in the list.
        assertEquals("AndroidMessageBox.canceled(7)", NativeHost.names().get(3));
    }

    @Test
    public void permissionFollowsTheGrantAndRequests() {
        AndroidPermission permission = new AndroidPermission(activity, HANDLER);
        // Permissions are named without the android.permission prefix, and the bridge maps
        // "READ_CALENDAR" to Manifest.permission.READ_CALENDAR, as the request below shows.
        assertFalse(permission.granted("READ_CALENDAR"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        assertTrue(permission.granted("READ_CALENDAR"));

        // The request code reaches the activity's permission request unchanged.
        permission.requestPermission("READ_CALENDAR", 11);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_CALENDAR}, request.requestedPermissions);
        assertFalse(permission.shouldShowRationale("READ_CALENDAR"));
    }

    @Test
    public void platformManagerAnswersAndChangesTheWindow() {
        // Id, version name and version code come from the package, and the last two match what
        // AppStartTest reads.
        assertEquals("de.evrinix.personaltrainer", AndroidPlatformManager.appId(activity));
        assertEquals("2.2.3", AndroidPlatformManager.appVersion(activity));
        assertEquals(235, AndroidPlatformManager.buildNumber(activity));

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        AndroidPlatformManager.vibrate(activity, 150);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        // A repeat index of -1 plays the pattern once.
        AndroidPlatformManager.vibratePattern(activity, new long[] {0, 100, 50}, -1);
        assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
        AndroidPlatformManager.cancelVibrate(activity);
        assertFalse(shadowOf(vibrator).isVibrating());

        AndroidPlatformManager.toast(activity, "Saved", false);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        AndroidPlatformManager.setKeepScreenOn(activity, true);
        AndroidPlatformManager.setStatusBarColor(activity, 255, 0, 0);
        // Passing false clears the translucent status flag that AppStartTest finds set at
        // start-up, and the call returns true.
        assertTrue(AndroidPlatformManager.setStatusBarTransparent(activity, false));
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertNotEquals(0, window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The arguments 255, 0, 0, as red, green and blue, give Color.RED.
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());

        // The label is read back by reflection from the activity's mTaskDescription field.
        AndroidPlatformManager.setTaskDescription(activity, "Trainer", 0, 128, 0);
        android.app.ActivityManager.TaskDescription task =
                ReflectionHelpers.getField(activity, "mTaskDescription");
        assertEquals("Trainer", task.getLabel());

        assertTrue(AndroidPlatformManager.statusBarHeight(activity) >= 0);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, AndroidPlatformManager.ringerMode(activity));
        // Volume is reported as a fraction between 0 and 1 inclusive.
        double volume = AndroidPlatformManager.volume(activity, AudioManager.STREAM_MUSIC);
        assertTrue(volume >= 0 && volume <= 1);
        // This call is only checked not to throw.
        AndroidPlatformManager.playTapSound(activity);

        AndroidPlatformManager manager = new AndroidPlatformManager(activity);
        // powersavingEnabled follows the PowerManager's power-save mode on each call, not a value
        // taken at construction.
        assertFalse(manager.powersavingEnabled());
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        assertTrue(manager.powersavingEnabled());

        AndroidPlatformManager.openAppSettings(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package through a package: URI.
        assertEquals(Uri.parse("package:de.evrinix.personaltrainer"), settings.getData());
    }

    @Test
    public void assetsProviderOpensAnAssetByContentUri() throws Exception {
        String authority = "de.evrinix.personaltrainer.assets";
        // The path after the authority names a file in the app's assets, and the returned
        // descriptor has the same length as opening that asset directly.
        AssetFileDescriptor asset = activity.getContentResolver().openAssetFileDescriptor(
                Uri.parse("content://" + authority + "/placeholder.jpg"), "r");
        assertEquals(activity.getAssets().openFd("placeholder.jpg").getLength(), asset.getLength());
        assertTrue(asset.getLength() > 0);

        ContentProviderClient client =
                activity.getContentResolver().acquireContentProviderClient(authority);
        try {
            // With no path at all the provider throws FileNotFoundException, and the client is
            // closed whether or not it does.
            client.getLocalContentProvider().openAssetFile(Uri.parse("content://" + authority), "r");
            fail("an empty path must not open");
        } catch (FileNotFoundException expected) {
        } finally {
            client.close();
        }
    }
}
