package ro.brasator.box_pro.utils;

import android.util.Log;

/**
 * Error logging under one tag. A null message is logged as "null".
 */
public class AppLog {

    private static final String TAG = "BoxPro";

    public static void e(String message) {
        Log.e(TAG, message != null ? message : "null");
    }
}
