/*
 * Qt activity used as the app's main screen: it installs MultiDex as soon as a base context
 * exists, makes the status bar translucent on API 21+, and hands activity results, new intents and
 * permission results to every handler added through register. New intents carrying Firebase
 * message ids are also forwarded to Firebase's MessageForwardingService. Each lifecycle override
 * catches exceptions and logs them to Crashlytics instead of letting them reach the framework.
 */
package de.cyrobex.Mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;

public class ApeActivity extends org.qtproject.qt5.android.bindings.QtActivity {
    /**
     * Created in the constructor; holds the handlers that register and unregister manage.
     */
    private ApeIntentHandlerList m_intentHandler        = null;
    private static final String EXTRA_MESSAGE_ID_KEY = "google.message_id";
    /**
     * Fallback key, read when the google.message_id extra is absent.
     */
    private static final String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";
    private static final String EXTRA_FROM = EXTRA_MESSAGE_ID_KEY;

    public ApeActivity()
    {
        m_intentHandler = new ApeIntentHandlerList();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // code that follows.
        MultiDex.install(getApplicationContext());
    }

    public void handleIntent(Intent intent)
    {
        if (intent == null) {
            return;
        }

        if (intent != null) {
            Bundle b = null;
            try {
                b = intent.getExtras();
                if (b != null) {
                    String fcmFrom = b.getString(EXTRA_FROM);
                    String fcmMessageId = b.getString(EXTRA_MESSAGE_ID_KEY);
                    if (fcmMessageId == null) {
                        fcmMessageId = b.getString(EXTRA_MESSAGE_ID_KEY_SERVER);
                    }

                    // Forwarding happens only when both values are present; other intents are left
                    // alone.
                    if (fcmFrom != null && fcmMessageId != null) {
                        final Intent forwardedIntent = new Intent(this, com.google.firebase.messaging.MessageForwardingService.class);
                        // The copy is addressed to the messaging service with the receive action,
                        // so it is handled like an incoming push message.
                        forwardedIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
                        // Extras and data are copied so the service sees the same payload as the
                        // original intent.
                        forwardedIntent.putExtras(intent);
                        forwardedIntent.setData(intent.getData());
                        // The service processes the message on its own; this method returns
                        // without waiting.
                        this.startService(forwardedIntent);
                    }
                }
            } catch (Exception ex) {
                // A failure here is logged and the intent is not forwarded.
                Crashlytics.logException(ex);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {
            // The Qt base class sees the result first, then the registered handlers.
            super.onActivityResult(requestCode, resultCode, data);
            if (m_intentHandler != null) {
                m_intentHandler.onActivityResult(requestCode, resultCode, data);
            }
        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                // Applied right after Qt's own onCreate;
                // AndroidPlatformManager.setStatusBarTransparent toggles the same flag later.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        try {
            super.onNewIntent(intent);

            // Forwarding uses the intent passed in, so it does not depend on setIntent.
            handleIntent(intent);

            // setIntent runs before the handlers are told, so getIntent() inside them returns this
            // new intent.
            setIntent(intent);

            if (m_intentHandler != null) {
                m_intentHandler.onNewIntent(intent);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try {
            // Both the base class and the handlers receive the raw arrays.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (m_intentHandler != null) {
                m_intentHandler.onPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public void register(ApeIntentHandler intentHandler)
    {
        if (m_intentHandler != null) {
            // ApeIntentHandler's activity constructors call this themselves.
            m_intentHandler.register(intentHandler);
        }
    }

    public void unregister(ApeIntentHandler intentHandler)
    {
        if (m_intentHandler != null) {
            m_intentHandler.unregister(intentHandler);
        }
    }
}
