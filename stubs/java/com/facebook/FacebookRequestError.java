// Stand-in for the Facebook Android SDK: FacebookRequestError, why a Graph request failed.
package com.facebook;

public final class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Graph's error.message, or the transport error's message. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
