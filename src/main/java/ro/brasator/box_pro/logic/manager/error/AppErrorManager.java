/*
 * Shows a server error to the user as a dialog, and holds the HTTP status codes and message
 * fragments that mark errors. One shared instance is reached through getInstance.
 */
package ro.brasator.box_pro.logic.manager.error;

import android.app.Activity;

import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;

public class AppErrorManager {

    public static final int ERR_0 = 0;
    public static final int ERR_400 = 400;
    public static final int ERR_403 = 403;
    public static final int ERR_500 = 500;

    public static final String ERR_CONNECTION_DOWN_1 = "No address associated with hostname";
    public static final String ERR_CONNECTION_DOWN_2 = "Network is unreachable";

    public static final String ERR_TOKEN_EXPIRED_1 = "Invalid login token";
    public static final String ERR_TOKEN_EXPIRED_2 = "Token is expired";
    public static final String ERR_TOKEN_EXPIRED_3 = "NotAuthorizedException";

    // Singleton
    public static AppErrorManager getInstance() {
        return AppErrorManager.Loader.INSTANCE;
    }

    /**
     * Holder class: the JVM builds INSTANCE when getInstance first touches this class, so creation
     * is lazy and happens once without explicit locking.
     */
    private static class Loader {
        static volatile AppErrorManager INSTANCE = new AppErrorManager();
    }

    /**
     * Shows the error message of the given response in an error dialog.
     * @param errorResponse
     */
    public void errorManager(ProcessErrorResponse errorResponse, Activity activity) {
        // A null response shows no dialog; the activity given is the one that hosts the dialog.
        if (errorResponse != null) {
            AppDialogs.getInstance().error(activity, errorResponse.getErrorMessage()).show();
        }
    }
}
