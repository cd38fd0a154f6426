// Stand-in for the Facebook Android SDK: AccessToken, the signed-in user's token and id.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The current token is kept in preferences too, so a session survives a restart of the app (as
 * the linked user stored by the app does); sdkInitialize reads it back.
 */
public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessToken";

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The signed-in token, or null when signed out. */
    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
            if (accessToken != null) {
                editor.putString("token", accessToken.token).putString("user_id", accessToken.userId);
            }
            editor.apply();
        }
    }

    /** Restores the token saved by an earlier run, or none. */
    static synchronized void loadCurrentAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        currentAccessToken = token == null ? null : new AccessToken(token, prefs.getString("user_id", null));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
