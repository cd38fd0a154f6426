package ro.brasator.box_pro.gui.base.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelSnippet;
import com.google.api.services.youtube.model.ChannelStatistics;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;

import java.math.BigInteger;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.logic.database.ChannelVideoTable;
import ro.brasator.box_pro.logic.manager.error.AppErrorManager;
import ro.brasator.box_pro.logic.model.YoutubeChannel;
import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.requests.YoutubeChannelTask;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;

/**
 * Saving and deleting YouTube channels. ChannelVideoTable posts ReloadChannels after each change,
 * so the channel list reloads by itself.
 */
public class YoutubeChannelCenter {

    /**
     * Saves the channel of the given video. An already saved channel only shows a toast; otherwise
     * the channel is loaded with YoutubeChannelTask and stored. A null video, or one without a
     * snippet, does nothing.
     */
    public static void addSaveChannelAction(final Activity activity, Video video) {
        if (activity == null || video == null || video.getSnippet() == null) {
            return;
        }
        String channelId = video.getSnippet().getChannelId();
        if (channelId == null) {
            return;
        }
        if (ChannelVideoTable.getInstance().hasChannelById(channelId)) {
            Toast.makeText(activity, R.string.channel_already_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        new YoutubeChannelTask(channelId, new UICallback<Channel>() {
            @Override
            public void onSuccess(Channel channel) {
                // A channel the API does not return (null) is not stored.
                if (channel != null) {
                    ChannelVideoTable.getInstance().createChannelEntry(toYoutubeChannel(channel));
                    AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                            AnalyticsTrackers.Actions.YOUTUBE_SAVE_CHANEL);
                    Toast.makeText(activity, R.string.channel_save_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ProcessErrorResponse error) {
                // The answer can come after the screen was closed; a dialog would then fail.
                if (!activity.isFinishing()) {
                    AppErrorManager.getInstance().errorManager(error, activity);
                }
            }
        }).execute();
    }

    /**
     * Asks before deleting the saved channel.
     */
    public static void addDeleteAction(Activity activity, final YoutubeChannel channel) {
        if (activity == null || channel == null) {
            return;
        }
        String message = String.format(activity.getString(R.string.channels_delete_question), channel.getTitle());
        AppDialogs.getInstance().general(activity, activity.getString(R.string.channels_delete), message)
                .withPositiveButtonListener(activity.getString(R.string.ok_label),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                ChannelVideoTable.getInstance().deleteChannel(channel);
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
     * Copies what the channels table keeps. The thumbnail is the high one, else medium, else
     * default. The counts are numeric text, "0" when missing, because YoutubeChannelsAdapter parses
     * them.
     */
    private static YoutubeChannel toYoutubeChannel(Channel channel) {
        YoutubeChannel youtubeChannel = new YoutubeChannel();
        youtubeChannel.setId(channel.getId());

        ChannelSnippet snippet = channel.getSnippet();
        if (snippet != null) {
            youtubeChannel.setTitle(snippet.getTitle());
            youtubeChannel.setDescription(snippet.getDescription());
            if (snippet.getPublishedAt() != null) {
                youtubeChannel.setPublishedAt(snippet.getPublishedAt().toString());
            }
            youtubeChannel.setThumbnail(highThumbnail(snippet.getThumbnails()));
        }

        ChannelStatistics statistics = channel.getStatistics();
        youtubeChannel.setViewCount(countText(statistics != null ? statistics.getViewCount() : null));
        youtubeChannel.setCommentCount(countText(statistics != null ? statistics.getCommentCount() : null));
        youtubeChannel.setSubscriberCount(countText(statistics != null ? statistics.getSubscriberCount() : null));
        youtubeChannel.setVideoCount(countText(statistics != null ? statistics.getVideoCount() : null));
        return youtubeChannel;
    }

    /**
     * The high thumbnail's URL, else the medium one, else the default one; null when there is
     * none. The favourites take their cover the same way.
     */
    static String highThumbnail(ThumbnailDetails thumbnails) {
        if (thumbnails == null) {
            return null;
        } else if (thumbnails.getHigh() != null) {
            return thumbnails.getHigh().getUrl();
        } else if (thumbnails.getMedium() != null) {
            return thumbnails.getMedium().getUrl();
        } else if (thumbnails.getDefault() != null) {
            return thumbnails.getDefault().getUrl();
        }
        return null;
    }

    private static String countText(BigInteger count) {
        return count != null ? count.toString() : "0";
    }
}
