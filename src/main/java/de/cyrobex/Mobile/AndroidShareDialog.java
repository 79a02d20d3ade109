/*
 * Wraps the Facebook SDK share dialog: the constructor initialises the SDK with the given app id
 * and registers callbacks that report cancel, error or success to AndroidFacebook with the stored
 * handler. open shows content on the UI thread, and the hosting activity has to pass its activity
 * results to handleActivityResult so the SDK can deliver the outcome to those callbacks.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;

public class AndroidShareDialog {
    Activity m_qtActivity;
    /**
     * Identifies the receiving side; passed unchanged to every AndroidFacebook report.
     */
    long m_handler;
    private ShareDialog m_shareDialog;
    private CallbackManager m_callbackManager;

    public AndroidShareDialog(String appId, long handler, Activity qtActivity) {
        System.out.println("Initializing Facebook Share dialog");

        m_handler = handler;
        m_qtActivity = qtActivity;

        // The app id is set before sdkInitialize so the SDK initialises for that app.
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(m_qtActivity.getApplicationContext());

        // Routes the results of the dialog's activity to the callback registered below.
        m_callbackManager = CallbackManager.Factory.create();

        m_shareDialog = new ShareDialog(m_qtActivity);
        m_shareDialog.registerCallback(m_callbackManager,
            new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    System.out.println("SHARE CANCELED");
                    AndroidFacebook.canceled(m_handler);
                }

                @Override
                public void onError(FacebookException exception) {
                    System.out.println("SHARE ERROR");
                    // The exception message is forwarded as the error text.
                    AndroidFacebook.error(m_handler, exception.getMessage());
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    System.out.println("SHARE SUCCESS");
                    AndroidFacebook.success(m_handler);
                }
            }
        );
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK learns the outcome of the share activity only through this callback manager, so
        // the callbacks above depend on this call.
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void open(final ShareContent content) {
        System.out.println("SHARE CONTENT");

        // Showing the dialog is UI work, so it is posted to the UI thread.
        m_qtActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                System.out.println("Mach et!");
                m_shareDialog.show(content);
            }
        });
    }
}
