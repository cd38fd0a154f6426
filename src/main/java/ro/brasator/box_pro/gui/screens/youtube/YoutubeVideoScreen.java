/*
 * Shows one YouTube video's thumbnail, title and top-level comments, and offers play, save,
 * favourite and share actions for it. onCreate reads the video id, thumbnail URL and name from the
 * intent extras and binds the views. It then starts two background requests: one fills the video
 * field that every action uses, the other fills the comment list and inflates a row per comment
 * into the comments container. The actions pass whatever video holds at tap time to the center
 * classes. Both requests are handed to AppTasksWrapper when the activity is destroyed.
 */
package ro.brasator.box_pro.gui.screens.youtube;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.internal.NavigationMenu;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.api.services.youtube.model.CommentSnippet;
import com.google.api.services.youtube.model.CommentThread;
import com.google.api.services.youtube.model.CommentThreadListResponse;
import com.google.api.services.youtube.model.Video;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.base.center.YoutubeChannelCenter;
import ro.brasator.box_pro.gui.base.center.YoutubeFavouriteCenter;
import ro.brasator.box_pro.gui.base.center.YoutubeVideoCenter;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.manager.error.AppErrorManager;
import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.requests.YoutubeCommentsTask;
import ro.brasator.box_pro.logic.server.requests.YoutubeVideoTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class YoutubeVideoScreen extends BaseAppCompatActivity {

    /**
     * Filled from the intent extras in getBundleExtra; stays null when the intent has no extras,
     * and then neither request is started.
     */
    private String videoId;
    private String videoThumbUrl;
    private String videoName;

    /**
     * Stays null until the video request succeeds with a non-null response; play, save, favourite
     * and share all pass its current value.
     */
    private Video video;
    /**
     * Starts as an empty list in setupItems and is replaced by the items of the comments response.
     */
    private List<CommentThread> comments;

    /**
     * Kept so finishAll can hand both requests to AppTasksWrapper on destroy.
     */
    private AsyncTask videoInfoRequest;
    private AsyncTask commentsRequest;

    private ImageView videoThumb;

    private LinearLayout container_comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentForActivity(R.layout.youtube_video_screen);
        // Extras must be read first, because the toolbar title and both requests depend on
        // videoName and videoId.
        getBundleExtra();
        // Views and the empty list are set up before the requests start, because the comments
        // callback writes into container_comments.
        setupItems();
        setupActionBar();

        getVideoInfoTask();
        getCommentsTask();

        // Runs after setupItems, which assigned videoThumb.
        addVideoThumb();
        addPlayVideoAction();
        addMenuAction();
    }

    private void getBundleExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoId = extras.getString(AppConstantes.EXTRA_VIDEO_ID);
            videoThumbUrl = extras.getString(AppConstantes.EXTRA_VIDEO_THUMB);
            videoName = extras.getString(AppConstantes.EXTRA_VIDEO_NAME);
        }
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(videoName);
        }
    }

    private void setupItems() {
        videoThumb = (ImageView) findViewById(R.id.youtube_video_thumb);
        // The thumbnail is stretched to full width and given the shared header height from
        // AppUtils, replacing the size set in the layout.
        ViewGroup.LayoutParams layoutParams = videoThumb.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = AppUtils.getHeadersHeight(this);
        videoThumb.setLayoutParams(layoutParams);
        container_comments = (LinearLayout) findViewById(R.id.youtube_container_comments);
        comments = new ArrayList<>();
    }

    private void getVideoInfoTask() {
        if (videoId != null) {
            videoInfoRequest = new YoutubeVideoTask(videoId, new UICallback<Video>() {
                @Override
                public void onSuccess(Video response) {
                    // A null response leaves video unchanged, so it stays null.
                    if (response != null) {
                        video = response;
                    }
                }

                @Override
                public void onFailure(ProcessErrorResponse error) {
                    AppErrorManager.getInstance().errorManager(error, YoutubeVideoScreen.this);
                }
            }).execute();
        }
    }

    private void getCommentsTask() {
        if (videoId != null) {
            commentsRequest =
                    new YoutubeCommentsTask(videoId, new UICallback<CommentThreadListResponse>() {
                        @Override
                        public void onSuccess(CommentThreadListResponse response) {
                            if (response != null) {
                                // The response's item list replaces the empty list; addComments
                                // copes with a null or empty result.
                                comments = response.getItems();
                            }
                            // Called even for a null response so that the big loader is still
                            // hidden.
                            addComments();
                        }

                        @Override
                        public void onFailure(ProcessErrorResponse error) {
                            // The loader is hidden here as well, because addComments is not
                            // reached on failure.
                            AppLoadViewUtil.getInstance().hideBigLoad(YoutubeVideoScreen.this);
                            AppErrorManager.getInstance().errorManager(error, YoutubeVideoScreen.this);
                        }
                    }).execute();
        }
    }

    private void addVideoThumb() {
        // Uses the URL from the extras, so the thumbnail shows without waiting for the video
        // request.
        AppLoadImage.getInstance().imageLoader(videoThumbUrl, videoThumb,false);
    }

    /**
     * Inflates one youtube_comment_row per thread and adds it to container_comments after filling
     * it (inflate is told not to attach), then hides the big loader whether or not any rows were
     * added.
     */
    private void addComments() {
        if (comments != null && !comments.isEmpty()) {
            for (CommentThread commentThread : comments) {
                View view = LayoutInflater.from(this).inflate(R.layout.youtube_comment_row, container_comments, false);

                // Only the top-level comment of each thread is shown; replies are not read.
                CommentSnippet commentSnippet = commentThread.getSnippet().getTopLevelComment().getSnippet();

                String url = commentSnippet.getAuthorProfileImageUrl();
                ImageView userIcon = (ImageView) view.findViewById(R.id.user_icon);
                AppLoadImage.getInstance().imageLoader(url, userIcon, false);

                String name = commentSnippet.getAuthorDisplayName();
                TextView userName = (TextView) view.findViewById(R.id.user_name);
                userName.setText(name);

                String commentTxt = commentSnippet.getTextDisplay();
                TextView comm = (TextView) view.findViewById(R.id.comment);
                // The display text is parsed as HTML so that markup in it renders as formatting.
                comm.setText(Html.fromHtml(commentTxt));

                container_comments.addView(view);
            }
        }
        AppLoadViewUtil.getInstance().hideBigLoad(this);
    }

    private void addMenuAction() {
        FabSpeedDial fabSpeedButton = (FabSpeedDial) findViewById(R.id.fab_button);
        fabSpeedButton.setMenuListener(new SimpleMenuListenerAdapter() {

            // Runs before the speed dial menu opens and sets the favourite item from the current
            // state: a video not in the list gets the outlined heart and the save title, otherwise
            // the filled heart and the un-save title.
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                MenuItem favMenu = navigationMenu.findItem(R.id.youtube_favorite_action);
                if (!YoutubeFavouriteCenter.isInFavoriteList(videoId)) {
                    favMenu.setIcon(R.drawable.ic_favorite_border_white_24dp);
                    favMenu.setTitle(getString(R.string.action_save_video));
                } else {
                    favMenu.setIcon(R.drawable.ic_favorite_white_24dp);
                    favMenu.setTitle(getString(R.string.action_un_save_video));
                }
                Drawable favMenuDrawable = favMenu.getIcon();
                // The icon was just replaced, so the tint colour is multiplied into it again here.
                favMenuDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(LoloApplication.getContext(), R.color.miniFabDrawableTint), PorterDuff.Mode.MULTIPLY));
                return true;
            }

            // Each item id is checked in turn, and at most one of them matches the tapped item.
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.youtube_play_action) {
                    YoutubeVideoCenter.addPlayVideoAction(YoutubeVideoScreen.this, video);
                }
                if (menuItem.getItemId() == R.id.youtube_save_action) {
                    YoutubeChannelCenter.addSaveChannelAction(YoutubeVideoScreen.this, video);
                }
                if (menuItem.getItemId() == R.id.youtube_favorite_action) {

                    // The favourite state is read again after the toggle call so the item shows
                    // the new state, e.g. an outlined heart turns filled once the video is in the
                    // list.
                    YoutubeFavouriteCenter.addToFavouriteAction(YoutubeVideoScreen.this, video);

                    if (!YoutubeFavouriteCenter.isInFavoriteList(videoId)) {
                        menuItem.setIcon(R.drawable.ic_favorite_border_white_24dp);
                        menuItem.setTitle(getString(R.string.action_save_video));
                    } else {
                        menuItem.setIcon(R.drawable.ic_favorite_white_24dp);
                        menuItem.setTitle(getString(R.string.action_un_save_video));
                    }
                    Drawable favMenuDrawable = menuItem.getIcon();
                    favMenuDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(LoloApplication.getContext(), R.color.miniFabDrawableTint), PorterDuff.Mode.MULTIPLY));
                }
                if (menuItem.getItemId() == R.id.youtube_share_action) {
                    YoutubeVideoCenter.addShareVideoAction(YoutubeVideoScreen.this, video);
                }
                return false;
            }
        });
    }
    private void addPlayVideoAction() {
        ImageView playButton = (ImageView) findViewById(R.id.youtube_play_button);
        // The on-screen play button does the same as the speed dial's play item.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoutubeVideoCenter.addPlayVideoAction(YoutubeVideoScreen.this, video);
            }
        });

    }

    /**
     * Either task may still be null if videoId was missing, since the requests are only created
     * when it is set.
     */
    private void finishAll() {
        AppTasksWrapper.getInstance().closeExecutedTask(commentsRequest);
        AppTasksWrapper.getInstance().closeExecutedTask(videoInfoRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishAll();
    }


}
