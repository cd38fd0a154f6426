/*
 * Fills a playlist row from a PlaylistItem's snippet through the base class's showSnippet, then
 * derives both the watch URL and the star from the video id that the snippet's resource id
 * carries.
 */
package ro.brasator.box_pro.gui.screens.youtube.adapters;

import android.app.Activity;
import android.view.View;

import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemSnippet;

import java.util.List;

import ro.brasator.box_pro.logic.database.FavoritesVideoTable;

/**
 * List adapter for the videos of one playlist: title, description, watch URL, thumbnail and the
 * favourite star.
 */
public class YoutubePlayListVideosAdapter extends YoutubeRowAdapter<PlaylistItem> {

    public YoutubePlayListVideosAdapter(List<PlaylistItem> list, Activity activity) {
        super(list, activity);
    }

    @Override
    void initHolder(Holder holder, PlaylistItem playlistItem) {
        // Stays null when the item has no snippet or no resource id; the URL then shows empty and
        // the star is hidden.
        String videoId = null;
        PlaylistItemSnippet snippet = playlistItem.getSnippet();
        if (snippet != null) {
            if (snippet.getResourceId() != null) {
                videoId = snippet.getResourceId().getVideoId();
            }
            showSnippet(holder, snippet.getTitle(), snippet.getDescription(), snippet.getThumbnails());
        }

        // For example, video id abc gives the watch URL ending in v=abc; the empty text clears a
        // recycled row.
        holder.url.setText(videoId != null ? "https://www.youtube.com/watch?v=" + videoId : "");

        // A null video id always hides the star.
        if (videoId != null && FavoritesVideoTable.getInstance().hasVideoById(videoId)) {
            holder.favoriteStar.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteStar.setVisibility(View.GONE);
        }
    }
}
