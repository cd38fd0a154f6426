package ro.brasator.box_pro.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper.
 */
public class AppKeyboard {

    /**
     * Focuses the view and shows the keyboard for it. Callers may run this late, so a missing or
     * finishing activity is skipped.
     */
    public static void showSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null || activity.isFinishing()) {
            return;
        }
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
