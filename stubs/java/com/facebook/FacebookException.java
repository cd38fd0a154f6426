// Stand-in for the Facebook Android SDK: FacebookException, the error given to callbacks.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
