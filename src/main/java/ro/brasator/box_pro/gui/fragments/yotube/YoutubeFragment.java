package ro.brasator.box_pro.gui.fragments.yotube;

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
import ro.brasator.box_pro.gui.fragments.yotube.channels.YoutubeChannelsFragment;
import ro.brasator.box_pro.gui.fragments.yotube.favorites.YoutubeFavoritesFragment;
import ro.brasator.box_pro.gui.fragments.yotube.search.YoutubeSearchFragment;

/**
 * The YouTube section: search, favourites and channels as tabs.
 */
public class YoutubeFragment extends BaseFragment {

    public YoutubeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tabs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) view.findViewById(R.id.tabs_pager);
        final String[] titles = {getString(R.string.tab_search), getString(R.string.tab_favorites),
                getString(R.string.tab_channels)};
        // All three pages keep their views: the favourites and channels fragments register a bus
        // listener per view, and the search runs again when its view is rebuilt.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new YoutubeSearchFragment();
                    case 1:
                        return new YoutubeFavoritesFragment();
                    default:
                        return new YoutubeChannelsFragment();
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
}
