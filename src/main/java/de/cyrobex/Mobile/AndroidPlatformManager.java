/*
 * Static helpers that read app and device state and change the window for the Qt side, each taking
 * the Activity to act on; powersavingEnabled instead uses the Activity given to the constructor.
 * Window and toast changes are posted with runOnUiThread, so they can take effect after the call
 * returns and can be called from a non-UI thread. Reads such as version, ringer mode, volume and
 * status bar height run synchronously on the caller's thread. Status bar, task description and
 * power-save calls return early below SDK 21.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class AndroidPlatformManager {
    /**
     * Only read by powersavingEnabled; the static methods take their Activity as a parameter.
     */
    private Activity m_qtActivity;

    AndroidPlatformManager(Activity qtActivity) {
        m_qtActivity = qtActivity;
    }

    public static String appId(Activity activity)
    {
        return activity.getApplicationContext().getPackageName();
    }

    public static String appVersion(Activity activity)
    {
        // Returned as "" when the package lookup throws.
        String version = "";

        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionName;
        }
        catch (NameNotFoundException e) {
            System.out.println("Exception getting app version string");
        }

        return version;
    }

    public static int buildNumber(Activity activity)
    {
        // 0 is returned when the package lookup throws.
        int build = 0;

        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // versionCode is the integer build number from the manifest, separate from the display
            // versionName.
            build = pInfo.versionCode;
        }
        catch (NameNotFoundException e) {
            System.out.println("Exception getting app build number");
        }

        return build;
    }

    public static void cancelVibrate(Activity activity)
    {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops any vibration started through vibrate or vibratePattern, including a repeating
        // pattern.
        v.cancel();
    }

    public static void openAppSettings(Activity activity)
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI names this app, so the details screen that opens is this app's own.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void playTapSound(Activity activity)
    {
        AudioManager snd = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Plays the system key-click effect; Android stays silent when the user has touch sounds
        // turned off.
        snd.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    public static int ringerMode(Activity activity)
    {
        AudioManager snd = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Returns one of AudioManager's RINGER_MODE_SILENT, RINGER_MODE_VIBRATE or
        // RINGER_MODE_NORMAL values as a plain int.
        return snd.getRingerMode();
    }

    public static void setKeepScreenOn(final Activity qtActivity, final boolean keepScreenOn)
    {
        // Window flags must be changed on the UI thread, so the change is posted and can take
        // effect after this method returns.
        qtActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                Window window = qtActivity.getWindow();
                if (keepScreenOn) {
                    // FLAG_KEEP_SCREEN_ON applies only while this window is visible; no wake lock
                    // is held.
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public static void setStatusBarColor(final Activity qtActivity, final int r, final int g, final int b)
    {
        // setStatusBarColor exists only from API 21, so older devices just log and nothing
        // changes.
        if (Build.VERSION.SDK_INT < 21) {
            System.out.println("Setting status bar color is only supported on Android 5 and above");

            return;
        }

        qtActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                Window window = qtActivity.getWindow();

                // The status bar colour is only drawn when the window draws the system bar
                // backgrounds itself.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Color.rgb packs the components with full alpha, each expected in 0..255; e.g.
                // r=255, g=128, b=0 gives 0xFFFF8000.
                window.setStatusBarColor(Color.rgb(r, g, b));
            }
        });
    }

    public static boolean setStatusBarTransparent(final Activity qtActivity, final boolean transparent) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        qtActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                Window window = qtActivity.getWindow();
                if (transparent) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        });
        // true only means the change was queued on API 21+, not that it has been applied yet.
        return true;
    }

    public static void setTaskDescription(Activity activity, String label)
    {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        // Sets the label shown for this task in the recent-apps screen.
        activity.setTaskDescription(new ActivityManager.TaskDescription(label));
    }

    public static int statusBarHeight(Activity activity)
    {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Converted to whole pixels for this device's density, so the value is in px, not dp.
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static void toast(final Activity qtActivity, final String text, final boolean longDuration)
    {
        qtActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                // Toasts are created on the UI thread, hence the post; only the two standard
                // lengths are available.
                int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                Toast.makeText(qtActivity, text, duration).show();
            }
        });
    }

    public static void vibrate(Activity activity, long milliseconds)
    {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(milliseconds);
    }

    public static void vibratePattern(Activity activity, long[] pattern, int repeat)
    {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // pattern alternates off and on durations in milliseconds, starting with a wait; repeat is
        // the index to loop back to, or -1 to play once, e.g. {0, 100, 50, 100} with -1 buzzes
        // twice.
        v.vibrate(pattern, repeat);
    }

    public static double volume(Activity activity, int stream)
    {
        AudioManager snd = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = snd.getStreamMaxVolume(stream);
        int actual = snd.getStreamVolume(stream);

        // Scales the stream's step to 0..1, e.g. volume 7 of a maximum 15 gives about 0.467; the
        // cast avoids integer division, which would give 0.
        return (double)actual / max;
    }

    public boolean powersavingEnabled()
    {
        // isPowerSaveMode exists only from API 21, so older devices report false.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        PowerManager powerManager = (PowerManager) m_qtActivity.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    public static void setTaskDescription(Activity activity, String label, int r, int g, int b)
    {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        // No icon bitmap is passed; the colour built from r, g, b becomes the task's primary
        // colour in recent apps.
        activity.setTaskDescription(new ActivityManager.TaskDescription(label, null, Color.rgb(r, g, b)));
    }
}
