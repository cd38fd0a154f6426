package ro.brasator.box_pro.gui.fragments.local;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseFragment;
import ro.brasator.box_pro.gui.fragments.local.localaudio.LocalAudioFragment;
import ro.brasator.box_pro.gui.fragments.local.localimage.LocalImagesFragment;
import ro.brasator.box_pro.gui.fragments.local.localvideo.LocalVideosFragment;
import ro.brasator.box_pro.logic.permisions.PermissionsControl;

/**
 * The Local section: images, videos and music as tabs. The lists read the device storage, so the
 * tabs are shown only once the storage permission is held.
 */
public class LocalFragment extends BaseFragment {

    public LocalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tabs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // False means the permission is already held. Otherwise the activity calls showTabs when
        // the user grants it.
        if (!PermissionsControl.getInstance().checkNeedStoragePermission(getActivity())) {
            showTabs();
        }
    }

    /**
     * Hosts the three local fragments in the pager, once per view. All three stay alive, so the
     * scans do not re-run on every swipe and every grid keeps its delete listener.
     */
    public void showTabs() {
        View view = getView();
        if (view == null || !isAdded() || ((ViewPager) view.findViewById(R.id.tabs_pager)).getAdapter() != null) {
            return;
        }
        hostTabs(view, new int[]{R.string.tab_images, R.string.tab_videos, R.string.tab_music},
                LocalImagesFragment.class, LocalVideosFragment.class, LocalAudioFragment.class);
    }
}
