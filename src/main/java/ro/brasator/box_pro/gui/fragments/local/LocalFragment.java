package ro.brasator.box_pro.gui.fragments.local;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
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

    private TabLayout tabs;
    private ViewPager pager;

    public LocalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tabs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        pager = (ViewPager) view.findViewById(R.id.tabs_pager);
        // False means the permission is already held. Otherwise the activity calls showTabs when
        // the user grants it.
        if (!PermissionsControl.getInstance().checkNeedStoragePermission(getActivity())) {
            showTabs();
        }
    }

    /**
     * Hosts the three local fragments in the pager. Runs once per view.
     */
    public void showTabs() {
        if (pager == null || pager.getAdapter() != null || !isAdded()) {
            return;
        }
        final String[] titles = {getString(R.string.tab_images), getString(R.string.tab_videos),
                getString(R.string.tab_music)};
        // All three pages stay alive, so the scans do not re-run on every swipe and every grid
        // keeps its delete listener.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new LocalImagesFragment();
                    case 1:
                        return new LocalVideosFragment();
                    default:
                        return new LocalAudioFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tabs = null;
        pager = null;
    }
}
