package ro.brasator.box_pro.gui.base.center;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;

import java.math.BigInteger;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.logic.database.FavoritesVideoTable;
import ro.brasator.box_pro.logic.model.YoutubeFavoriteVideo;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;

/**
 * Favourite videos: lookup, toggle and removal. Every change goes through FavoritesVideoTable,
 * which posts ReloadFavorites so the favourites list reloads.
 */
public class YoutubeFavouriteCenter {

    /**
     * True when a favourite with this id is stored. A null id gives false.
     */
    public static boolean isInFavoriteList(String videoId) {
        return FavoritesVideoTable.getInstance().hasVideoById(videoId);
    }

    /**
     * Toggles the video at once, without asking: a stored favourite is removed, otherwise the video
     * is stored. It runs synchronously, so isInFavoriteList reads the new state right after. A null
     * video does nothing.
     */
    public static void addToFavouriteAction(Activity activity, Video video) {
        if (video == null) {
            return;
        }
        if (isInFavoriteList(video.getId())) {
            FavoritesVideoTable.getInstance().deleteVideo(video.getId());
            AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                    AnalyticsTrackers.Actions.YOUTUBE_REMOVE_FAVORITE);
        } else {
            FavoritesVideoTable.getInstance().createVideoEntry(toFavoriteVideo(video));
            AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                    AnalyticsTrackers.Actions.YOUTUBE_ADD_FAVORITE);
        }
    }

    /**
     * Asks before removing the favourite. Only the id and the snippet title are read, which is all
     * the favourites list puts in the video.
     */
    public static void addRemoveFromFavoritesDialog(Activity activity, final Video video) {
        if (activity == null || video == null) {
            return;
        }
        String title = video.getSnippet() != null ? video.getSnippet().getTitle() : "";
        String message = String.format(activity.getString(R.string.favorites_remove_question), title);
        AppDialogs.getInstance().general(activity, activity.getString(R.string.favorites_remove), message)
                .withPositiveButtonListener(activity.getString(R.string.ok_label),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                FavoritesVideoTable.getInstance().deleteVideo(video.getId());
                                AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                                        AnalyticsTrackers.Actions.YOUTUBE_REMOVE_FAVORITE);
                            }
                        })
                .withNegativeButtonListener(activity.getString(R.string.cancel_label),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Copies what the favourites table keeps. The cover is the high thumbnail, else medium, else
     * default. Missing counts stay null (the API no longer returns dislikes).
     */
    private static YoutubeFavoriteVideo toFavoriteVideo(Video video) {
        YoutubeFavoriteVideo favorite = new YoutubeFavoriteVideo();
        favorite.setId(video.getId());

        VideoSnippet snippet = video.getSnippet();
        if (snippet != null) {
            favorite.setName(snippet.getTitle());
            favorite.setDescription(snippet.getDescription());
            favorite.setCover(YoutubeChannelCenter.highThumbnail(snippet.getThumbnails()));
        }

        VideoStatistics statistics = video.getStatistics();
        if (statistics != null) {
            favorite.setCommentsCount(countText(statistics.getCommentCount()));
            favorite.setViews(countText(statistics.getViewCount()));
            favorite.setLikes(countText(statistics.getLikeCount()));
            favorite.setDislikes(countText(statistics.getDislikeCount()));
        }
        return favorite;
    }

    private static String countText(BigInteger count) {
        return count != null ? count.toString() : null;
    }
}
