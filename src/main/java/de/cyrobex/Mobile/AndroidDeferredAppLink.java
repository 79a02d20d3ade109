/*
 * Asks the Facebook SDK for deferred app link data and passes the target URI on to native code
 * through finished, tagged with the caller's handler. The SDK is set up with the given application
 * id before the fetch starts.
 */
package de.cyrobex.Mobile;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;

public class AndroidDeferredAppLink {
    public static void fetchDeferredAppLinkData(String applicationId, Activity activity,
                                                long handler) {
        FacebookSdk.setApplicationId(applicationId);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // The SDK calls this completion handler later, after fetchDeferredAppLinkData has
        // returned.
        AppLinkData.CompletionHandler l_handler = new AppLinkData.CompletionHandler() {
                                                      @Override
                                                      public void onDeferredAppLinkDataFetched(
                                                              AppLinkData l_data) {
                                                          // Without deferred link data the argument is null
                                                          // and finished is not called, so native code gets no
                                                          // answer for that case.
                                                          if (l_data != null) {
                                                              finished(handler,
                                                                       l_data.getTargetUri()
                                                                               .toString());
                                                          }
                                                      }
                                                  };

        AppLinkData.fetchDeferredAppLinkData(activity, l_handler);
    }

    /**
     * Implemented natively. handler is the value passed to fetchDeferredAppLinkData.
     */
    public static native void finished(long handler, String targetUri);
}
