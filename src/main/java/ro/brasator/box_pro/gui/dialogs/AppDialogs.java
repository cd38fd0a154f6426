package ro.brasator.box_pro.gui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import ro.brasator.box_pro.R;

/**
 * Builds the app's dialogs. general() returns a builder that shows on show(); error() and
 * connection() return the dialog unshown, for the caller to show.
 */
public class AppDialogs {

    public static AppDialogs getInstance() {
        return Loader.INSTANCE;
    }

    /**
     * A dialog with a title and a message; the buttons are added on the returned builder.
     */
    public DialogBuilder general(Activity activity, String title, String message) {
        return new DialogBuilder(activity, title, message);
    }

    /**
     * An error dialog with an OK button. A null or empty message shows a generic text.
     */
    public AlertDialog error(Activity activity, String message) {
        String text = TextUtils.isEmpty(message) ? activity.getString(R.string.error_unknown) : message;
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.error_title)
                .setMessage(text)
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * The "no internet" dialog. When inhibateActivity is true, dismissing it finishes the activity.
     */
    public AlertDialog connection(final Activity activity, boolean inhibateActivity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.no_connection_title)
                .setMessage(R.string.no_connection_message)
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        if (inhibateActivity) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.finish();
                }
            });
        }
        return dialog;
    }

    /**
     * Fluent builder returned by general(): add the buttons, then show().
     */
    public static class DialogBuilder {

        private final AlertDialog.Builder builder;

        private DialogBuilder(Activity activity, String title, String message) {
            builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message);
        }

        public DialogBuilder withPositiveButtonListener(String label, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(label, listener);
            return this;
        }

        public DialogBuilder withNegativeButtonListener(String label, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(label, listener);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }

    private static class Loader {
        static volatile AppDialogs INSTANCE = new AppDialogs();
    }
}
