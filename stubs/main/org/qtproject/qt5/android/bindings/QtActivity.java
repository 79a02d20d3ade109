// Stand-in for Qt for Android's QtActivity (the host, not served by any registry): a plain
// Activity that QtNative hands out once it is created.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

public class QtActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Qt's QtActivity, this onCreate loads no Qt libraries and starts no app; it only
        // registers the activity for QtNative.activity().
        org.qtproject.qt5.android.QtNative.setActivity(this);
    }
}
