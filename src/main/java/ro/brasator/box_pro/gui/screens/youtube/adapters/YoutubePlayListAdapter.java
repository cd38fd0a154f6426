package ro.brasator.box_pro.gui.screens.youtube.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.google.api.services.youtube.model.ThumbnailDetails;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

/**
 * List adapter for a channel's playlists. Rows reuse youtube_video_row and show the title, the
 * description and a thumbnail; a playlist has no watch URL and is never a favourite, so those two
 * views stay hidden.
 */
public class YoutubePlayListAdapter extends BaseAdapter {

    private List<Playlist> list;
    private LayoutInflater inflater;

    public YoutubePlayListAdapter(List<Playlist> list, Activity activity) {
        // The caller's list is kept as given, so pages the screen appends show after update().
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

        Playlist playlist = list.get(position);
        if (playlist != null) {
            initHolder(holder, playlist);
        }
        return view;
    }

    private void initHolder(Holder holder, Playlist playlist) {
        if (holder != null) {
            PlaylistSnippet snippet = playlist.getSnippet();
            if (snippet != null) {
                holder.title.setText(snippet.getTitle());
                holder.description.setText(snippet.getDescription());
                // A missing thumbnail loads the placeholder, which also clears a recycled row.
                AppLoadImage.getInstance().imageLoader(bestThumbnail(snippet.getThumbnails()), holder.thumbnail, false);
            }
            holder.url.setVisibility(View.GONE);
            holder.favoriteStar.setVisibility(View.GONE);
        }
    }

    /**
     * The largest thumbnail there is: maxres, then standard, high, medium and default. Null when
     * there is none. The playlist videos adapter uses it too.
     */
    static String bestThumbnail(ThumbnailDetails thumbnails) {
        String url = null;
        if (thumbnails != null) {
            if (thumbnails.getMaxres() != null) {
                url = thumbnails.getMaxres().getUrl();
            } else if (thumbnails.getStandard() != null) {
                url = thumbnails.getStandard().getUrl();
            } else if (thumbnails.getHigh() != null) {
                url = thumbnails.getHigh().getUrl();
            } else if (thumbnails.getMedium() != null) {
                url = thumbnails.getMedium().getUrl();
            } else if (thumbnails.getDefault() != null) {
                url = thumbnails.getDefault().getUrl();
            }
        }
        return url;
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

    /**
     * Swaps in the new list and redraws all rows.
     */
    public void update(List<Playlist> changeList) {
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
