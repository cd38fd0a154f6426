// Stand-in for the Facebook Android SDK: LoginManager. Plain stand-in: instead of the Facebook
// login screen it signs in the token from the system property facebook.access.token, checked
// against Graph /me.
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.Collection;

/**
 * The result goes, on the main thread, to the callback registered last; so a callback
 * registered right after logInWithReadPermissions still gets it.
 */
public class LoginManager {

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Asks Graph /me for the configured token's user id; on success that token becomes the
     * current one. The permissions are not checked by the stand-in.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String token = System.getProperty("facebook.access.token");
        if (token == null || token.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverError("No access token configured");
                }
            });
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        new GraphRequest(new AccessToken(token, null), "/me", parameters, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            deliverError(response.getError().getErrorMessage());
                            return;
                        }
                        AccessToken accessToken = new AccessToken(token, response.getJSONObject().optString("id"));
                        AccessToken.setCurrentAccessToken(accessToken);
                        if (callback != null) {
                            callback.onSuccess(new LoginResult(accessToken));
                        }
                    }
                }).executeAsync();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void deliverError(String message) {
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }
}
