// Stand-in for Crashlytics (a crash-reporting service, not served by any registry): logs what
// would be reported.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        // Only logs the throwable; the real Crashlytics also records it as a non-fatal report.
        Log.e("Crashlytics", "logException", throwable);
    }
}
