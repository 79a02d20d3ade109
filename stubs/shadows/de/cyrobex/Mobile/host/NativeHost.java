// Stand-in for the app's C++ side (the Qt host, which implements every static native method of
// the bridges): Robolectric shadows that record each call with its arguments in one list, and
// print it. Listed under shadows= in src/test/resources/robolectric.properties.
package de.cyrobex.Mobile.host;

import android.content.Intent;
import android.webkit.WebView;

import de.cyrobex.Mobile.AndroidDatePicker;
import de.cyrobex.Mobile.AndroidDeferredAppLink;
import de.cyrobex.Mobile.AndroidFacebook;
import de.cyrobex.Mobile.AndroidMessageBox;
import de.cyrobex.Mobile.AndroidWebView;
import de.cyrobex.Mobile.ApeNativeIntentHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeHost {
    /** One native call: the bridge's simple name and method, and its arguments. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            // For args {7L, true, false}, deepToString gives "[7, true, false]", and the substring
            // drops the brackets, giving "AndroidWebView.historyChanged(7, true, false)".
            String l_args = Arrays.deepToString(args);
            return name + "(" + l_args.substring(1, l_args.length() - 1) + ")";
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    static void record(String name, Object... args) {
        Call l_call = new Call(name, args);
        System.out.println("native " + l_call);
        calls.add(l_call);
    }

    /** The calls made so far, as text, e.g. "AndroidMessageBox.accepted(7)". */
    public static List<String> names() {
        List<String> l_names = new ArrayList<>();
        // Iterating a synchronized list needs its lock held by hand, or a shadow called on another
        // thread could add during the loop and raise ConcurrentModificationException.
        synchronized (calls) {
            for (Call l_call : calls) {
                l_names.add(l_call.toString());
            }
        }
        return l_names;
    }

    @Implements(AndroidDatePicker.class)
    public static class DatePicker {
        @Implementation
        protected static void dateSet(long handler, int year, int month, int dayOfMonth) {
            record("AndroidDatePicker.dateSet", handler, year, month, dayOfMonth);
        }

        @Implementation
        protected static void timeSet(long handler, int hourOfDay, int minute) {
            record("AndroidDatePicker.timeSet", handler, hourOfDay, minute);
        }

        @Implementation
        protected static void rejected(long handler) {
            record("AndroidDatePicker.rejected", handler);
        }
    }

    @Implements(AndroidDeferredAppLink.class)
    public static class DeferredAppLink {
        @Implementation
        protected static void finished(long handler, String targetUri) {
            record("AndroidDeferredAppLink.finished", handler, targetUri);
        }
    }

    @Implements(AndroidFacebook.class)
    public static class Facebook {
        @Implementation
        protected static void success(long handler) {
            record("AndroidFacebook.success", handler);
        }

        @Implementation
        protected static void error(long handler, String errorMessage) {
            record("AndroidFacebook.error", handler, errorMessage);
        }

        @Implementation
        protected static void canceled(long handler) {
            record("AndroidFacebook.canceled", handler);
        }

        @Implementation
        protected static void loginSuccess(long handler, String applicationID, String userID,
                                           String accessToken) {
            record("AndroidFacebook.loginSuccess", handler, applicationID, userID, accessToken);
        }
    }

    @Implements(AndroidMessageBox.class)
    public static class MessageBox {
        @Implementation
        protected static void accepted(long handler) {
            record("AndroidMessageBox.accepted", handler);
        }

        @Implementation
        protected static void additional(long handler) {
            record("AndroidMessageBox.additional", handler);
        }

        @Implementation
        protected static void canceled(long handler) {
            record("AndroidMessageBox.canceled", handler);
        }

        @Implementation
        protected static void rejected(long handler) {
            record("AndroidMessageBox.rejected", handler);
        }
    }

    @Implements(AndroidWebView.class)
    public static class WebViewBridge {
        @Implementation
        protected static void close(long handler) {
            record("AndroidWebView.close", handler);
        }

        @Implementation
        protected static void error(long handler, int errorCode, String description) {
            record("AndroidWebView.error", handler, errorCode, description);
        }

        @Implementation
        protected static void finished(long handler) {
            record("AndroidWebView.finished", handler);
        }

        @Implementation
        protected static void historyChanged(long handler, boolean canBack, boolean canForward) {
            record("AndroidWebView.historyChanged", handler, canBack, canForward);
        }

        @Implementation
        protected static void message(long handler, String message) {
            record("AndroidWebView.message", handler, message);
        }

        @Implementation
        protected static void started(long handler, String url) {
            record("AndroidWebView.started", handler, url);
        }

        @Implementation
        protected static void swipe(long handler, int direction) {
            record("AndroidWebView.swipe", handler, direction);
        }

        @Implementation
        protected static void webView(long handler, WebView webView) {
            record("AndroidWebView.webView", handler, webView);
        }
    }

    @Implements(ApeNativeIntentHandler.class)
    public static class IntentHandler {
        @Implementation
        protected static void activityResult(int requestCode, int resultCode, Intent data) {
            record("ApeNativeIntentHandler.activityResult", requestCode, resultCode, data);
        }

        @Implementation
        protected static void newIntent(Intent intent) {
            record("ApeNativeIntentHandler.newIntent", intent);
        }

        @Implementation
        protected static void requestPermissionResult(int requestCode, boolean granted) {
            record("ApeNativeIntentHandler.requestPermissionResult", requestCode, granted);
        }
    }
}
