package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

/** Class to retrieve accessibility settings of an android system */
public class AndroidAccessibility {

    /**
     * Returns the current animation scale.
     *
     * Automatically resolves to `Settings.Global` or `Settings.System` to offer
     * forwards compatibility with API 17
     *
     * @param activity the activity to query the settings from
     * @return the current animation scale
     */
    public static float animationScale(Activity activity) {
        // TRANSITION_ANIMATION_SCALE moved to Settings.Global in API 17, so newer devices read it
        // from there.
        if (Build.VERSION.SDK_INT >= 17) {
            // A scale of 1.0 is returned if the setting is absent; 0 means animations are turned
            // off.
            return Settings.Global.getFloat(activity.getContentResolver(),
                                            Settings.Global.TRANSITION_ANIMATION_SCALE,
                                            1.0f);
        } else {
            return Settings.System.getFloat(activity.getContentResolver(),
                                            Settings.System.TRANSITION_ANIMATION_SCALE,
                                            1.0f);
        }
    }

    /** Returns whether the contrast of the system's text was increased in the settings.
     *
     * @param activity to get the contrast setting for
     * @return whether the system should display a high contrast on text
     */
    public static boolean contrastText(Activity activity) {
        boolean textContrast = false;
        AccessibilityManager manager =
                (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // isHighTextContrastEnabled is not part of the public API, so it is called by reflection.
        // Any failure, including a null manager or a null result, leaves the answer false.
        try {
            Class<?> cls = Class.forName("android.view.accessibility.AccessibilityManager");
            Method method = cls.getMethod("isHighTextContrastEnabled");
            textContrast = (Boolean) method.invoke(manager);
        } catch (Exception ex) {
            /* The method is looked up by reflection and may be missing;
             * fall back to no high contrast in that case.
             */
        }

        return textContrast;
    }

    /** Returns the scale for text being shown on display.
     *
     * @param activity to get font scale for
     * @return the current font scale
     */
    public static float fontScale(Activity activity) {
        // This is the user's font size multiplier, for example 1.3 for enlarged text; 1.0 is used
        // when the setting is absent.
        return Settings.System.getFloat(activity.getContentResolver(),
                                        Settings.System.FONT_SCALE,
                                        1.0f);

    }
}
