package ro.brasator.box_pro.gui.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.text.NumberFormat;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.config.AppConfig;
import ro.brasator.box_pro.gui.fragments.local.LocalFragment;
import ro.brasator.box_pro.logic.manager.AppSettingManager;
import ro.brasator.box_pro.logic.permisions.PermissionsControl;

/**
 * Base of every activity: content with the chosen background, the support toolbar, the empty
 * state and the storage permission answer.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Formats the large counters, with grouping separators.
     */
    public NumberFormat bigNumbersFormat = NumberFormat.getInstance();

    /**
     * Sets the layout and applies the stored main background.
     */
    protected void setContentForActivity(int layoutResId) {
        setContentView(layoutResId);
        setMainBackgroundImage(AppSettingManager.getManagerInstance().getMainBackgroundImage());
    }

    /**
     * Uses the support toolbar as the action bar.
     */
    public void setActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Shows the drawable as the window background at once. Ids are stored raw and may be stale
     * after a rebuild, so an id that is not in AppConfig.BACKGROUNDS gives the default.
     */
    public void setMainBackgroundImage(int drawableResId) {
        int background = AppConfig.BACKGROUNDS[0];
        for (int id : AppConfig.BACKGROUNDS) {
            if (id == drawableResId) {
                background = id;
                break;
            }
        }
        getWindow().setBackgroundDrawableResource(background);
    }

    /**
     * Shows the activity's empty_view when the list is null or empty and hides it otherwise.
     */
    protected void checkForData(Activity activity, List<?> list) {
        if (activity == null) {
            return;
        }
        BaseFragment.showEmptyView(activity.findViewById(R.id.empty_view), list);
    }

    /**
     * The storage request comes from LocalFragment. Once granted, the shown LocalFragment loads
     * its lists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsControl.STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && allGranted(grantResults)) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LocalFragment) {
                    ((LocalFragment) fragment).showTabs();
                }
            }
        }
    }

    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
