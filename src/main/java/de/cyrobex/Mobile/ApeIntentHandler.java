/*
 * Base for objects that receive ApeActivity's activity results, new intents and permission
 * results; building one with an activity registers it there, while the no-argument constructor
 * leaves it unregistered.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Intent;

public abstract class ApeIntentHandler
{
    protected ApeActivity m_activity = null;

    public ApeIntentHandler()
    {
    }

    public ApeIntentHandler(Activity activity) {
        // The cast accepts an ApeActivity or null; any other Activity throws ClassCastException.
        m_activity = (ApeActivity)activity;
        if (m_activity != null) {
            m_activity.register(this);
        }
    }
    public ApeIntentHandler(ApeActivity activity)
    {
        m_activity = activity;
        // activity must not be null here; unlike the Activity overload there is no check.
        m_activity.register(this);
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onNewIntent(Intent intent);
    public abstract void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
