/*
 * Qt application subclass that installs MultiDex on itself right after its base context is
 * attached.
 */
package de.cyrobex.Mobile;

import android.content.Context;

import androidx.multidex.MultiDex;

public class ApeApplication extends org.qtproject.qt5.android.bindings.QtApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
