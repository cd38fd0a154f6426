package ro.brasator.box_pro.gui.view.load;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.R;

/**
 * Loading indicators: the big_load view of a screen, a list footer loader and one progress
 * dialog. Every hide call is safe without a matching show.
 */
public class AppLoadViewUtil {

    private ProgressDialog progressDialog;

    public static AppLoadViewUtil getInstance() {
        return Loader.INSTANCE;
    }

    public void showBigLoad(View rootView) {
        if (rootView != null) {
            setVisibility(rootView.findViewById(R.id.big_load), View.VISIBLE);
        }
    }

    public void showBigLoad(Activity activity) {
        if (activity != null) {
            setVisibility(activity.findViewById(R.id.big_load), View.VISIBLE);
        }
    }

    public void hideBigLoad(View rootView) {
        if (rootView != null) {
            setVisibility(rootView.findViewById(R.id.big_load), View.GONE);
        }
    }

    public void hideBigLoad(Activity activity) {
        if (activity != null) {
            setVisibility(activity.findViewById(R.id.big_load), View.GONE);
        }
    }

    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A new footer loader view. It is built from the application context, so it can be made
     * before a screen has one.
     */
    public View footerLoadView() {
        return LayoutInflater.from(LoloApplication.getContext()).inflate(R.layout.footer_load_view, null);
    }

    /**
     * Adds the footer, not selectable, unless the list already has one.
     */
    public void showFooterLoad(ListView listView, View footerView) {
        if (listView == null || footerView == null || listView.getFooterViewsCount() > 0) {
            return;
        }
        // Before KitKat a footer added after setAdapter is never shown and its removal throws.
        ListAdapter adapter = listView.getAdapter();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && adapter != null
                && !(adapter instanceof HeaderViewListAdapter)) {
            return;
        }
        listView.addFooterView(footerView, null, false);
    }

    public void hideFooterLoad(ListView listView, View footerView) {
        if (listView != null && footerView != null && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Shows a progress dialog with the message, replacing the one shown before.
     */
    public void showProgressDialog(Activity activity, String message) {
        hideProgressDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    private static class Loader {
        static volatile AppLoadViewUtil INSTANCE = new AppLoadViewUtil();
    }
}
