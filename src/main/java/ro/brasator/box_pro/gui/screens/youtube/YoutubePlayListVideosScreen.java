/*
 * Shows the videos of one playlist in a parallax list and loads more pages as the user scrolls to
 * the bottom. onCreate reads the playlist id, cover and title from the intent, builds the header
 * and listeners, then requests the first page with YoutubePlayListVideosTask. Each success appends
 * the page's items whose privacy status differs from STATUS_PRIVATE and stores the next-page
 * token, which the following request reads. isLoading and noMoreItems keep requests one at a time
 * and stop paging at the end. Tapping a row opens the video screen, and onDestroy hands the last
 * request to the task wrapper.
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

import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.nirhart.parallaxscroll.views.ParallaxListView;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.screens.youtube.adapters.YoutubePlayListVideosAdapter;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.manager.error.AppErrorManager;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.requests.YoutubePlayListVideosTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class YoutubePlayListVideosScreen extends BaseAppCompatActivity {

    /**
     * Read from intent extras. With no extras all three stay null, and a null playListId means
     * getPlayListVideosTask never sends a request.
     */
    private String playListId;
    private String playListCover;
    private String playListTitle;

    private ParallaxListView listView;
    /**
     * Created once in initItems and only appended to afterwards. This same list object is handed
     * to the adapter.
     */
    private List<PlaylistItem> items;

    private YoutubePlayListVideosAdapter adapter;

    /**
     * Set by onScroll before a next-page request and cleared on success. onFailure leaves it set,
     * so only the touch-scroll reset clears it after an error.
     */
    private boolean isLoading;
    private boolean noMoreItems;

    private View footerView;
    /**
     * Holds only the latest request, because each call overwrites it. This is the one onDestroy
     * passes to the task wrapper.
     */
    private AsyncTask playListVideosRequest;
    /**
     * Not set in the constructor, so the first request is sent with a null token. After each
     * success it holds that response's next-page token.
     */
    private String nextPageToken;

    public YoutubePlayListVideosScreen() {

        // Built once and reused as the footer for every next-page load.
        footerView = AppLoadViewUtil.getInstance().footerLoadView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.youtube_playlist_videos_screen);

        // Extras are read first because the title, cover and playlist id used later come from
        // them. The first request is sent last, after the header and listeners are in place.
        getBundleExtra();
        initActionBar();
        initItems();
        addHeaderForList();
        addClickItem();
        addScroll();
        getPlayListVideosTask(true);
    }

    private void getBundleExtra() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            playListId = bundle.getString(AppConstantes.EXTRA_PLAYLIST_ID);
            playListCover = bundle.getString(AppConstantes.EXTRA_PLAYLIST_COVER);
            playListTitle = bundle.getString(AppConstantes.EXTRA_PLAYLIST_TITLE);
        }
    }

    private void initActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null && !TextUtils.isEmpty(playListTitle)) {

            actionBar.setTitle(playListTitle);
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
        view.setLayoutParams(new AbsListView.LayoutParams(AppUtils.getDisplayWidth(this), height));
        AppLoadImage.getInstance().imageLoader(playListCover, coverImage, false);
        // As a header the cover takes list position 0, hence the pos - 1 lookups in the click
        // handler.
        listView.addParallaxedHeaderView(view, null, false);
    }

    /**
     * Takes no token argument and sends the current nextPageToken field, so each request uses
     * whatever the last success stored.
     */
    private void getPlayListVideosTask(boolean firstPage) {

        if (playListId != null) {

            if (firstPage) {

                // The first page shows the full-screen loader and later pages show the footer
                // loader. populateList and onFailure hide both.
                AppLoadViewUtil.getInstance().showBigLoad(YoutubePlayListVideosScreen.this);
            } else {

                AppLoadViewUtil.getInstance().showFooterLoad(listView, footerView);
            }

            playListVideosRequest = new YoutubePlayListVideosTask(playListId, nextPageToken, new UICallback<PlaylistItemListResponse>() {

                @Override
                public void onSuccess(PlaylistItemListResponse response) {

                    if (response != null) {

                        // This local list shadows the items field. Below, the field is reached as
                        // YoutubePlayListVideosScreen.this.items.
                        List<PlaylistItem> items = response.getItems();

                        if (items == null || items.isEmpty()) {

                            noMoreItems = true;
                        } else {

                            // Items whose privacy status equals STATUS_PRIVATE are skipped. A page
                            // can therefore add fewer rows than it returned, or none at all while
                            // still carrying a next-page token.
                            for (PlaylistItem playlistItem : response.getItems()) {

                                if (!playlistItem.getStatus().getPrivacyStatus().equals(AppConstantes.STATUS_PRIVATE)) {

                                    YoutubePlayListVideosScreen.this.items.add(playlistItem);
                                }
                            }
                        }

                        // Saved only on success, so after a failure the same token is sent again
                        // on the next load.
                        nextPageToken = response.getNextPageToken();

                    } else {

                        noMoreItems = true;
                    }

                    // Runs on both branches, so a null or empty response still clears the flag and
                    // hides the loaders.
                    isLoading = false;
                    populateList();
                }

                @Override
                public void onFailure(ProcessErrorResponse error) {

                    // On failure the list, token and isLoading stay as they were. Only the loaders
                    // are hidden and the error goes to the app's error manager.
                    AppLoadViewUtil.getInstance().hideBigLoad(YoutubePlayListVideosScreen.this);
                    AppLoadViewUtil.getInstance().hideFooterLoad(listView, footerView);
                    AppErrorManager.getInstance().errorManager(error, YoutubePlayListVideosScreen.this);
                }
            }).execute();
        }
    }

    /**
     * Sets the adapter the first time, even when items is still empty, and afterwards pushes the
     * same list through update. checkForData and hiding both loaders run each time.
     */
    private void populateList() {

        if (listView != null && listView.getAdapter() == null) {

            adapter = new YoutubePlayListVideosAdapter(items, this);
            listView.setAdapter(adapter);
        } else {

            adapter.update(items);
        }

        checkForData(this, items);
        AppLoadViewUtil.getInstance().hideBigLoad(YoutubePlayListVideosScreen.this);
        AppLoadViewUtil.getInstance().hideFooterLoad(listView, footerView);
    }

    private void addClickItem() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

                // position 0 is the parallax header
                String videoId = items.get(pos - 1).getSnippet().getResourceId().getVideoId();

                String videoThumb = "";

                // The same row is looked up again to pick its thumbnail and title.
                PlaylistItem playlistItem = items.get(pos - 1);

                if (playlistItem != null) {

                    // Takes the largest thumbnail present, trying maxres, then standard, then
                    // high. If none exists an empty string is passed on.
                    if (playlistItem.getSnippet() != null && playlistItem.getSnippet().getThumbnails() != null && playlistItem.getSnippet().getThumbnails().getMaxres() != null) {

                        videoThumb = playlistItem.getSnippet().getThumbnails().getMaxres().getUrl();
                    } else if (playlistItem.getSnippet() != null && playlistItem.getSnippet().getThumbnails() != null && playlistItem.getSnippet().getThumbnails().getStandard() != null) {

                        videoThumb = playlistItem.getSnippet().getThumbnails().getStandard().getUrl();
                    } else if (playlistItem.getSnippet() != null && playlistItem.getSnippet().getThumbnails() != null && playlistItem.getSnippet().getThumbnails().getHigh() != null) {

                        videoThumb = playlistItem.getSnippet().getThumbnails().getHigh().getUrl();
                    }

                    // The video screen opens only when the connectivity check passes.
                    if (AppNetworkCheck.hasInternetConnection(YoutubePlayListVideosScreen.this, false)) {

                        Intent intent = new Intent(YoutubePlayListVideosScreen.this, YoutubeVideoScreen.class);
                        intent.putExtra(AppConstantes.EXTRA_VIDEO_ID, videoId);
                        intent.putExtra(AppConstantes.EXTRA_VIDEO_THUMB, videoThumb);
                        intent.putExtra(AppConstantes.EXTRA_VIDEO_NAME, playlistItem.getSnippet().getTitle());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void addScroll() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The footer shows while a page loads. Without it, a page that failed is asked
                // again when the user scrolls anew.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && listView.getFooterViewsCount() == 0) {

                    isLoading = false;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Index just past the last visible row. For example, firstVisibleItem 22 and
                // visibleItemCount 5 give 27, and with totalItemCount 27 the bottom row is
                // showing. The header is counted too, so a list with fewer than 25 rows in all
                // never pages.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                if (lastInScreen == totalItemCount && lastInScreen >= 25L) {

                    if (!isLoading && !noMoreItems) {

                        // Set before the request so further onScroll calls during the load send no
                        // duplicate.
                        isLoading = true;

                        // a null token would request the first page again
                        if (nextPageToken != null) {

                            getPlayListVideosTask(false);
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

        // Hands only the latest request to the wrapper when the screen is destroyed.
        AppTasksWrapper.getInstance().closeExecutedTask(playListVideosRequest);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        finishAll();
    }
}
