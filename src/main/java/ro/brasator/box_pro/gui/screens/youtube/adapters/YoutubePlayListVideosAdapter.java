package ro.brasator.box_pro.gui.screens.youtube.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemSnippet;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.logic.database.FavoritesVideoTable;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

/**
 * List adapter for the videos of one playlist. Rows reuse youtube_video_row: title, description,
 * watch URL, thumbnail and the favourite star.
 */
public class YoutubePlayListVideosAdapter extends BaseAdapter {

    private List<PlaylistItem> list;
    private LayoutInflater inflater;

    public YoutubePlayListVideosAdapter(List<PlaylistItem> list, Activity activity) {
        // The caller's list is kept as given, so videos the screen appends show after update().
        this.list = list;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.youtube_video_row, parent, false);
            holder = new Holder();
            setupHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        PlaylistItem playlistItem = list.get(position);
        if (playlistItem != null) {
            initHolder(holder, playlistItem);
        }
        return view;
    }

    private void initHolder(Holder holder, PlaylistItem playlistItem) {
        if (holder != null) {
            String videoId = null;
            PlaylistItemSnippet snippet = playlistItem.getSnippet();
            if (snippet != null) {
                if (snippet.getResourceId() != null) {
                    videoId = snippet.getResourceId().getVideoId();
                }

                holder.title.setText(snippet.getTitle());
                holder.description.setText(snippet.getDescription());

                // A missing thumbnail loads the placeholder, which also clears a recycled row.
                AppLoadImage.getInstance().imageLoader(YoutubePlayListAdapter.bestThumbnail(snippet.getThumbnails()), holder.thumbnail, false);
            }

            holder.url.setText(videoId != null ? "https://www.youtube.com/watch?v=" + videoId : "");

            checkIfIsFavorite(holder, videoId);
        }
    }

    private void setupHolder(Holder holder, View view) {
        if (holder != null) {
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.url = (TextView) view.findViewById(R.id.url);
            holder.thumbnail = (ImageView) view.findViewById(R.id.cover_video);
            holder.favoriteStar = (ImageView) view.findViewById(R.id.favorite_star);
        }
    }

    private void checkIfIsFavorite(Holder holder, String videoId) {
        // A null video id always hides the star.
        if (videoId != null && FavoritesVideoTable.getInstance().hasVideoById(videoId)) {
            holder.favoriteStar.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteStar.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps in the new list and redraws all rows.
     */
    public void update(List<PlaylistItem> changeList) {
        this.list = changeList;
        notifyDataSetChanged();
    }

    private class Holder {
        TextView title;
        TextView description;
        TextView url;
        ImageView thumbnail;
        ImageView favoriteStar;
    }
}
