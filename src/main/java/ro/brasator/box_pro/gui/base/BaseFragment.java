package ro.brasator.box_pro.gui.base;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

import ro.brasator.box_pro.R;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Shows the fragment's empty_view when the list is null or empty and hides it otherwise.
     * Loads finish asynchronously, so a fragment without a view is skipped.
     */
    protected void checkForData(Fragment fragment, List<?> list) {
        if (fragment == null || !fragment.isAdded() || fragment.getView() == null) {
            return;
        }
        View emptyView = fragment.getView().findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
