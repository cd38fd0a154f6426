package ro.brasator.box_pro.gui.screens.youtube.adapters;

import android.app.Activity;
import android.view.View;

import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistSnippet;

import java.util.List;

/**
 * List adapter for a channel's playlists. Rows show the title, the description and a thumbnail;
 * a playlist has no watch URL and is never a favourite, so those two views stay hidden.
 */
public class YoutubePlayListAdapter extends YoutubeRowAdapter<Playlist> {

    public YoutubePlayListAdapter(List<Playlist> list, Activity activity) {
        super(list, activity);
    }

    @Override
    void initHolder(Holder holder, Playlist playlist) {
        PlaylistSnippet snippet = playlist.getSnippet();
        if (snippet != null) {
            showSnippet(holder, snippet.getTitle(), snippet.getDescription(), snippet.getThumbnails());
        }
        holder.url.setVisibility(View.GONE);
        holder.favoriteStar.setVisibility(View.GONE);
    }
}
