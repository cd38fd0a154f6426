package ro.brasator.box_pro.gui.fragments.yotube;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseFragment;
import ro.brasator.box_pro.gui.fragments.yotube.channels.YoutubeChannelsFragment;
import ro.brasator.box_pro.gui.fragments.yotube.favorites.YoutubeFavoritesFragment;
import ro.brasator.box_pro.gui.fragments.yotube.search.YoutubeSearchFragment;

/**
 * The YouTube section: search, favourites and channels as tabs. The favourites and channels
 * fragments register a bus listener per view, and the search runs again when its view is rebuilt,
 * so all three keep their views.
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
        hostTabs(view, new int[]{R.string.tab_search, R.string.tab_favorites, R.string.tab_channels},
                YoutubeSearchFragment.class, YoutubeFavoritesFragment.class, YoutubeChannelsFragment.class);
    }
}
