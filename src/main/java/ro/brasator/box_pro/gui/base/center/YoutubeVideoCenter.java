package ro.brasator.box_pro.gui.base.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.api.services.youtube.model.Video;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;

/**
 * Play and share actions for one YouTube video. Both hand the video's watch URL to other apps.
 */
public class YoutubeVideoCenter {

    /**
     * Appending a video id to it forms the watch URL, the same form the video rows show.
     */
    private static final String YOUTUBE_WATCH_BASE = "https://www.youtube.com/watch?v=";

    /**
     * Opens the watch URL with whatever app handles it (the YouTube app or a browser). A null
     * video, as before the video request answers, does nothing.
     */
    public static void addPlayVideoAction(Activity activity, Video video) {
        if (activity == null || video == null) {
            return;
        }
        AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                AnalyticsTrackers.Actions.YOUTUBE_PLAY);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_WATCH_BASE + video.getId()));
        activity.startActivity(intent);
    }

    /**
     * Shares the watch URL as plain text, with the video title as subject, through a chooser. A
     * null video does nothing.
     */
    public static void addShareVideoAction(Activity activity, Video video) {
        if (activity == null || video == null) {
            return;
        }
        AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                AnalyticsTrackers.Actions.YOUTUBE_SHARE_VIDEO);
        String title = video.getSnippet() != null ? video.getSnippet().getTitle() : null;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, YOUTUBE_WATCH_BASE + video.getId());
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_action)));
    }
}
