/*
 * Intent handler that passes each ApeActivity callback straight to native code; create builds one
 * process-wide instance registered with the given activity.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ApeNativeIntentHandler extends ApeIntentHandler
{
    protected static ApeNativeIntentHandler s_handler = null;

    public static void create(Activity activity)
    {
        // Later calls keep the first instance, even when given a different activity.
        if (s_handler == null) {
            s_handler = new ApeNativeIntentHandler(activity);
        }
    }

    public ApeNativeIntentHandler()
    {
        super();
    }
    public ApeNativeIntentHandler(Activity activity)
    {
        super(activity);
    }
    public ApeNativeIntentHandler(ApeActivity activity)
    {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        newIntent(intent);
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result counts: {GRANTED, DENIED} reports true, and an empty array, as
        // delivered when the request is interrupted, reports false.
        requestPermissionResult(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    public static native void activityResult(int requestCode, int resultCode, Intent data);
    public static native void newIntent(Intent intent);
    public static native void requestPermissionResult(int requestCode, boolean granted);
}
