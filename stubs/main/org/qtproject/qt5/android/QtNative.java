// Stand-in for Qt for Android's QtNative (the host, not served by any registry): only activity().
package org.qtproject.qt5.android;

import android.app.Activity;

public class QtNative {
    private static Activity s_activity = null;

    /** Returns the Qt activity created last, or null before one was created. */
    public static Activity activity() {
        return s_activity;
    }

    public static void setActivity(Activity activity) {
        s_activity = activity;
    }
}
