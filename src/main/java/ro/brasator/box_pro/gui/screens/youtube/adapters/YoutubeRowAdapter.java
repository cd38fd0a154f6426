package ro.brasator.box_pro.gui.screens.youtube.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.ThumbnailDetails;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

/**
 * Base of the playlist adapters: one youtube_video_row per item (title, description, watch URL,
 * thumbnail and favourite star); the subclass fills the row from its item.
 */
abstract class YoutubeRowAdapter<T> extends BaseAdapter {

    private List<T> list;
    private LayoutInflater inflater;

    YoutubeRowAdapter(List<T> list, Activity activity) {
        // The caller's list is kept as given, so pages the screen appends show after update().
        this.list = list;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fills the row from a non-null item.
     */
    abstract void initHolder(Holder holder, T item);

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
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.url = (TextView) view.findViewById(R.id.url);
            holder.thumbnail = (ImageView) view.findViewById(R.id.cover_video);
            holder.favoriteStar = (ImageView) view.findViewById(R.id.favorite_star);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        T item = list.get(position);
        if (item != null) {
            initHolder(holder, item);
        }
        return view;
    }

    /**
     * Shows title and description, and loads the largest thumbnail there is: maxres, then
     * standard, high, medium and default. A missing thumbnail loads the placeholder, which also
     * clears a recycled row.
     */
    void showSnippet(Holder holder, String title, String description, ThumbnailDetails thumbnails) {
        holder.title.setText(title);
        holder.description.setText(description);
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
        AppLoadImage.getInstance().imageLoader(url, holder.thumbnail, false);
    }

    /**
     * Swaps in the new list and redraws all rows.
     */
    public void update(List<T> changeList) {
        this.list = changeList;
        notifyDataSetChanged();
    }

    static class Holder {
        TextView title;
        TextView description;
        TextView url;
        ImageView thumbnail;
        ImageView favoriteStar;
    }
}
