/*
 * Shows one channel's playlists in a parallax list and loads more pages as the user scrolls to the
 * bottom. onCreate reads the channel id, title and cover from the launching intent, then requests
 * the first page. Each YoutubePlayListsTask result goes through the shared callback into items,
 * which populateList hands to the adapter. The scroll listener asks for the next page with the
 * stored nextPageToken, and isLoading and noMoreItems keep requests one at a time and stop paging
 * at the end. Tapping a row opens the videos screen for that playlist, and onDestroy hands the
 * last request to the task wrapper.
 */
package ro.brasator.box_pro.gui.screens.youtube;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.nirhart.parallaxscroll.views.ParallaxListView;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.screens.youtube.adapters.YoutubePlayListAdapter;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.manager.error.AppErrorManager;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.requests.YoutubePlayListsTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class YoutubePlayListScreen extends BaseAppCompatActivity {

    /**
     * Read from intent extras in getBundleExtra. With no extras all three stay null, and a null
     * channelId means getPlayListTask never sends a request.
     */
    private String channelId;
    private String channelTitle;
    private String channelCover;

    private ParallaxListView listView;
    /**
     * Backing list for the adapter. After the first non-empty page it is the list object taken
     * straight from that response, and later pages are appended to it.
     */
    private List<Playlist> items;

    private YoutubePlayListAdapter adapter;

    /**
     * Set by onScroll before a next-page request and cleared on success. onFailure leaves it set,
     * so after an error only the touch-scroll reset clears it.
     */
    private boolean isLoading;
    /**
     * Set when a page comes back empty, the response is null, or no next-page token is left. Only
     * initItems clears it, once, in onCreate.
     */
    private boolean noMoreItems;
    private View footerView;
    /**
     * Starts empty for the first request. After each success it holds the response's next-page
     * token, which may be null.
     */
    private String nextPageToken;

    /**
     * Only the most recent request is kept, because each call to getPlayListTask overwrites it.
     */
    private AsyncTask playListRequest;

    public YoutubePlayListScreen() {
        nextPageToken = "";
        // Built once and reused as the footer for every next-page load.
        footerView = AppLoadViewUtil.getInstance().footerLoadView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.youtube_playlists_screen);

        // Extras must be read first, because the channel id, title and cover used by the following
        // steps come from them.
        getBundleExtra();
        initActionBar();
        initItems();
        // The first page is requested before the header and listeners are set up. Its result comes
        // back through the callback.
        getPlayListTask("", true);
        addHeaderForList();
        addClickItem();
        addScrollListener();
    }

    private void getBundleExtra() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            channelId = bundle.getString(AppConstantes.EXTRA_CHANNEL_ID);
            channelTitle = bundle.getString(AppConstantes.EXTRA_CHANNEL_TITLE);
            channelCover = bundle.getString(AppConstantes.EXTRA_CHANNEL_COVER);
        }
    }

    private void initActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        // The title is set only when a non-empty channel title was passed.
        if (actionBar != null && !TextUtils.isEmpty(channelTitle)) {

            actionBar.setTitle(channelTitle);
        }
    }

    private void initItems() {

        noMoreItems = false;
        isLoading = false;

        listView = (ParallaxListView) findViewById(R.id.listview);
        items = new ArrayList<>();
    }

    private void addHeaderForList() {

        View view = LayoutInflater.from(this).inflate(R.layout.header_list_parallax, null);
        ImageView coverImage = (ImageView) view.findViewById(R.id.cover);
        int height = AppUtils.getHeadersHeight(this);
        // Sizes the header to the full display width and to the height from getHeadersHeight.
        view.setLayoutParams(new AbsListView.LayoutParams(AppUtils.getDisplayWidth(this), height));
        AppLoadImage.getInstance().imageLoader(channelCover, coverImage, false);
        // As a header the cover takes list position 0, which is why the click handler subtracts
        // one from each position.
        listView.addParallaxedHeaderView(view, null, false);
    }

    private void getPlayListTask(String pageToken, boolean firstPage) {

        if (channelId != null) {

            // The first page shows the full-screen loader and later pages show the footer loader.
            // populateList and onFailure both hide either one.
            if (firstPage) {

                AppLoadViewUtil.getInstance().showBigLoad(YoutubePlayListScreen.this);
            } else {

                AppLoadViewUtil.getInstance().showFooterLoad(listView, footerView);
            }

            playListRequest = new YoutubePlayListsTask(channelId, pageToken, new UICallback<PlaylistListResponse>() {

                @Override
                public void onSuccess(PlaylistListResponse response) {

                    if (response != null) {

                        // An empty page ends paging. Its token is still stored below, but
                        // noMoreItems already blocks further requests.
                        if (response.getItems().isEmpty()) {

                            noMoreItems = true;
                        } else {

                            // The first non-empty page replaces the empty list outright. Later
                            // pages append only playlists that contains does not find, so an entry
                            // repeated across pages appears once.
                            if (items.isEmpty()) {

                                items = response.getItems();
                            } else {

                                for (int i = 0; i < response.getItems().size(); i++) {

                                    if (!items.contains(response.getItems().get(i))) {

                                        items.add(response.getItems().get(i));
                                    }
                                }
                            }

                        }

                        populateList();
                        // The token is saved only after a successful response, so a failed request
                        // leaves the previous token for the next try.
                        nextPageToken = response.getNextPageToken();
                        isLoading = false;
                    } else {

                        // A null response counts as the end of the list, and populateList still
                        // runs so the loaders are hidden.
                        noMoreItems = true;
                        isLoading = false;
                        populateList();
                    }
                }

                @Override
                public void onFailure(ProcessErrorResponse error) {

                    // On failure the list, token and flags stay as they were. Only the loaders are
                    // hidden and the error is passed to the app's error manager.
                    AppLoadViewUtil.getInstance().hideBigLoad(YoutubePlayListScreen.this);
                    AppLoadViewUtil.getInstance().hideFooterLoad(listView, footerView);
                    AppErrorManager.getInstance().errorManager(error, YoutubePlayListScreen.this);
                }
            }).execute();
        }
    }

    /**
     * Creates the adapter on the first non-empty result and afterwards pushes the list through
     * update. With no items no adapter is set, but checkForData and hiding both loaders run in
     * every case.
     */
    private void populateList() {

        if (items != null && !items.isEmpty()) {

            if (listView.getAdapter() == null) {

                adapter = new YoutubePlayListAdapter(items, this);
                listView.setAdapter(adapter);
            } else {

                adapter.update(items);
            }
        }

        checkForData(this, items);
        AppLoadViewUtil.getInstance().hideBigLoad(YoutubePlayListScreen.this);
        AppLoadViewUtil.getInstance().hideFooterLoad(listView, footerView);
    }

    private void addClickItem() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

                // position 0 is the parallax header
                String currentPlaylist = items.get(pos - 1).getSnippet().getTitle();
                String playListId = items.get(pos - 1).getId();

                // Takes the largest thumbnail present, trying maxres, then standard, then high. If
                // none exists an empty string is passed on.
                String playlistThumb = "";

                if (items.get(pos - 1).getSnippet() != null &&
                        items.get(pos - 1).getSnippet().getThumbnails() != null &&
                        items.get(pos - 1).getSnippet().getThumbnails().getMaxres() != null) {

                    playlistThumb = items.get(pos - 1).getSnippet().getThumbnails().getMaxres().getUrl();
                } else if (items.get(pos - 1).getSnippet() != null &&
                        items.get(pos - 1).getSnippet().getThumbnails() != null &&
                        items.get(pos - 1).getSnippet().getThumbnails().getStandard() != null) {

                    playlistThumb = items.get(pos - 1).getSnippet().getThumbnails().getStandard().getUrl();
                } else if (items.get(pos - 1).getSnippet() != null &&
                        items.get(pos - 1).getSnippet().getThumbnails() != null &&
                        items.get(pos - 1).getSnippet().getThumbnails().getHigh() != null) {

                    playlistThumb = items.get(pos - 1).getSnippet().getThumbnails().getHigh().getUrl();
                }

                // The next screen opens only when the connectivity check passes.
                if (AppNetworkCheck.hasInternetConnection(YoutubePlayListScreen.this, false)) {

                    Intent intent = new Intent(YoutubePlayListScreen.this, YoutubePlayListVideosScreen.class);
                    intent.putExtra(AppConstantes.EXTRA_PLAYLIST_ID, playListId);
                    intent.putExtra(AppConstantes.EXTRA_PLAYLIST_COVER, playlistThumb);
                    intent.putExtra(AppConstantes.EXTRA_PLAYLIST_TITLE, currentPlaylist);
                    startActivity(intent);
                }
            }
        });
    }

    private void addScrollListener() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The footer shows while a page loads. Without it, a page that failed is asked
                // again when the user scrolls anew.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && listView.getFooterViewsCount() == 0) {

                    isLoading = false;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Index just past the last visible row. For example, firstVisibleItem 20 and
                // visibleItemCount 6 give 26, and with totalItemCount 26 the bottom row is on
                // screen. totalItemCount also counts the header, so a list with fewer than 25 rows
                // in all never pages.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                if (lastInScreen == totalItemCount && lastInScreen >= 25L) {

                    if (!isLoading && !noMoreItems) {

                        // Set before the request so later onScroll calls during the load send no
                        // duplicate.
                        isLoading = true;

                        if (nextPageToken != null) {

                            getPlayListTask(nextPageToken, false);
                        } else {

                            // No token left means the last page has loaded, so paging stops and
                            // the flag is released.
                            noMoreItems = true;
                            isLoading = false;
                        }

                    }
                }
            }
        });
    }

    private void finishAll() {

        // Hands only the latest request to the wrapper. Earlier requests are no longer referenced
        // here.
        AppTasksWrapper.getInstance().closeExecutedTask(playListRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishAll();
    }
}
