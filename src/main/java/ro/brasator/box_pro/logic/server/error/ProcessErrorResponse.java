package ro.brasator.box_pro.logic.server.error;

import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import ro.brasator.box_pro.utils.AppConstantes;

public class ProcessErrorResponse {
    private int errorCode;
    private String errorMessage;

    public ProcessErrorResponse(Exception e) {
        // These fallbacks remain when the exception is null or has no message: code -1 and an
        // empty message.
        errorCode = AppConstantes.INTEGER_NEGATIVE;
        errorMessage = "";

        prepareExceptionError(e);
        // For API errors, the code and message from the JSON error details replace whatever the
        // exception text supplied. A body that is no JSON error object gives no details.
        if (e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getDetails() != null) {
            errorCode = ((GoogleJsonResponseException) e).getDetails().getCode();
            errorMessage = ((GoogleJsonResponseException) e).getDetails().getMessage();
        } else {
            prepareExceptionError(e);
        }
    }

    /**
     * @param e Exception
     */
    private void prepareExceptionError(Exception e) {
        if (e == null)
            return;

        String mess = e.getMessage();
        String causeMessage = "";
        Throwable cause = e.getCause();
        if (cause != null) {
            causeMessage = cause.getMessage();
        }

        // The exception's own message wins. The cause's message is used only when the first one is
        // empty.
        if (!TextUtils.isEmpty(mess)) {
            errorMessage = mess;
        } else if (!TextUtils.isEmpty(causeMessage)) {
            errorMessage = causeMessage;
        }
    }

    /**
     * Gets Error Code
     * @return
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gets Error Message
     * @return
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
