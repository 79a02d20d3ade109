/*
 * Drives the app's Facebook bridges inside a Robolectric activity and checks what they report
 * through NativeHost, whose recorded calls each test reads as a list of names. Login and share
 * start FacebookActivity for a result, which never runs here, so the tests take that request from
 * the shadow activity and feed a canceled or failed result back by hand. The app-event and
 * deferred-link tests only check that the SDK is set up with the given application id and, for the
 * link, that the fetch was queued.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.model.ShareLinkContent;

import de.cyrobex.Mobile.host.NativeHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Facebook jobs run up to the SDK's servers, which are neither rebuilt nor reachable. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Handler id given to each bridge; it comes back as the first argument of every recorded
     * answer, as in "canceled(5)".
     */
    private static final long HANDLER = 5;
    private ApeActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(ApeActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // NativeHost.calls is static, so it is emptied before each test; otherwise index lookups
        // and the empty-list check would see earlier calls.
        NativeHost.calls.clear();
    }

    /**
     * Fails unless the next activity started for a result is FacebookActivity; its request code is
     * what the bridge expects back in handleActivityResult.
     */
    private ShadowActivity.IntentForResult facebookActivityStarted() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void cancelledLoginAnswersCanceled() {
        AndroidFacebook facebook = new AndroidFacebook("1234", HANDLER, activity);
        facebook.login(new String[] {"email"});
        ShadowActivity.IntentForResult started = facebookActivityStarted();

        // The activity reports the result to the C++ side, which hands it to the bridge.
        ApeNativeIntentHandler.s_handler = null;
        // s_handler is static and was set to null just above, so create runs against this test's
        // activity rather than a handler already present.
        ApeNativeIntentHandler.create(activity);
        activity.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        // The activity's result reaches NativeHost as the first recorded call, with the request
        // code in args[0] and the result code in args[1]; the test plays the C++ side by passing
        // them on.
        NativeHost.Call reported = NativeHost.calls.get(0);
        facebook.handleActivityResult((Integer) reported.args[0], (Integer) reported.args[1], null);
        // Index 1, because index 0 is the activity-result call read above.
        assertEquals("AndroidFacebook.canceled(5)", NativeHost.names().get(1));
    }

    @Test
    public void shareAnswersCanceledAndError() {
        AndroidShareDialog share = new AndroidShareDialog("1234", HANDLER, activity);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://example.org/workout")).build();

        share.open(content);
        ShadowActivity.IntentForResult started = facebookActivityStarted();
        // The result intent carries the exception as FacebookActivity would; a cancel exception
        // comes back as canceled, a plain FacebookException as error with its message.
        share.handleActivityResult(started.requestCode, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(started.intent, null,
                        new FacebookOperationCanceledException()));

        share.open(content);
        started = facebookActivityStarted();
        share.handleActivityResult(started.requestCode, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(started.intent, null,
                        new FacebookException("no network")));

        assertEquals(Arrays.asList("AndroidFacebook.canceled(5)", "AndroidFacebook.error(5, no network)"),
                     NativeHost.names());
    }

    @Test
    public void appEventsInitialiseTheSdkAndActivate() {
        AndroidAppEvents.activateApp("5678", activity);
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("5678", FacebookSdk.getApplicationId());
    }

    @Test
    public void deferredAppLinkStartsTheFetchAndAnswersNothingYet() {
        final List<Runnable> tasks = new ArrayList<>();
        Executor sdkExecutor = FacebookSdk.getExecutor();
        // The recording executor captures the fetch instead of running it; the SDK's executor is
        // static, so it is put back straight after the call.
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
        AndroidDeferredAppLink.fetchDeferredAppLinkData("9012", activity, HANDLER);
        FacebookSdk.setExecutor(sdkExecutor);
        assertEquals("9012", FacebookSdk.getApplicationId());
        assertTrue(FacebookSdk.isInitialized());
        // The fetch is handed to the SDK's executor; it would ask Facebook's servers, which are
        // not reachable here, so it is not run and nothing is answered.
        assertTrue(tasks.get(tasks.size() - 1).getClass().getName().startsWith(
                AppLinkData.class.getName()));
        assertTrue(NativeHost.names().isEmpty());
    }
}
