/*
 * Runs a Facebook login for native code. The constructor initializes the SDK and registers one
 * callback with the shared LoginManager. login starts a new login with read permissions. The
 * activity's results must be passed into handleActivityResult so the callback manager can deliver
 * the outcome. Success, cancel and error are reported to native code through static native methods
 * that carry the handler from construction.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class AndroidFacebook {
    long m_handler;
    private CallbackManager m_callbackManager;
    Activity m_qtActivity;

    public AndroidFacebook(String applicationId, long handler, Activity qtActivity) {
        System.out.println("Initializing Facebook");
        m_handler = handler;
        m_qtActivity = qtActivity;

        FacebookSdk.setApplicationId(applicationId);
        FacebookSdk.sdkInitialize(m_qtActivity.getApplicationContext());
        // Holds the registered callback; without handleActivityResult feeding it, no login result
        // reaches native code.
        m_callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult l_result) {
                AccessToken l_token = l_result.getAccessToken();

                // Sends the token's application id, user id and token string to native code.
                loginSuccess(m_handler, l_token.getApplicationId(), l_token.getUserId(),
                             l_token.getToken());
            }

            @Override
            public void onCancel() {
                canceled(m_handler);
            }

            @Override
            public void onError(FacebookException exception) {
                error(m_handler, exception.getMessage());
            }
        });
    }

    /**
     * Must be called from the activity's onActivityResult with its arguments unchanged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void login(String[] permissions) {
        try {
            // Any existing session is cleared first, so each call goes through the full login
            // flow. A failure here is printed and the login still starts.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        LoginManager.getInstance().logInWithReadPermissions(m_qtActivity,
                                                            Arrays.asList(permissions));
    }

    public static native void success(long handler);

    public static native void error(long handler, String errorMessage);

    public static native void canceled(long handler);

    public static native void loginSuccess(long handler, String applicationID, String userID,
                                           String accessToken);
}
