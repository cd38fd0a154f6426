// Stand-in for the Facebook Android SDK: FacebookSdk keeps the application context and restores
// the saved session.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        AccessToken.loadCurrentAccessToken(applicationContext);
    }

    static Context getApplicationContext() {
        return applicationContext;
    }
}
