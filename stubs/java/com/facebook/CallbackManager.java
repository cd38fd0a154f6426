// Stand-in for the Facebook Android SDK: CallbackManager, to which activities forward their results.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in never starts a login activity (LoginManager signs in directly), so no result is
 * ever one of its own.
 */
public interface CallbackManager {

    /** Returns true when the result belonged to a Facebook request. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
