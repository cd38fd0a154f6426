/*
 * Tells whether the device has a mobile or Wi-Fi connection. isConnection only answers, while
 * hasInternetConnection also shows the connection dialog when the answer is no. Both rely on the
 * private isNetworkOnline check.
 */
package ro.brasator.box_pro.logic.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ro.brasator.box_pro.gui.dialogs.AppDialogs;

public class AppNetworkCheck {

    public static boolean isConnection(Activity activity) {
        // A null activity skips the check, so the method reports a connection.
        if (activity != null)
            if (!isNetworkOnline(activity))
                return false;
        return true;

    }

    public static boolean hasInternetConnection(Activity activity, boolean inhibateActivity) {
        if (activity != null)
            if (!isNetworkOnline(activity)) {
                // inhibateActivity is only passed on to the dialog; the method still returns false
                // right after showing it.
                AppDialogs.getInstance().connection(activity, inhibateActivity).show();
                return false;
            }
        return true;
    }

    // Checks the mobile network first, then Wi-Fi
    private static boolean isNetworkOnline(Activity activity) {
        // status starts false, so a null activity or any early failure gives no connection.
        boolean status = false;
        try {
            if (activity != null) {
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Only the mobile network and Wi-Fi are asked. A connection of any other type
                // leaves status false.
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    status = true;
                } else {
                    netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                        status = true;
                }
            }
        } catch (Exception e) {
            // Any exception while asking the system service, such as a null manager, ends in false
            // rather than escaping.
            e.printStackTrace();
        }
        return status;
    }
}
