/*
 * Binds a list of YoutubeChannel entries to rows showing title, description, thumbnail and four
 * counts. The counts are formatted with the hosting activity's bigNumbersFormat. getView inflates
 * a row or reuses a recycled one, keeps its views in a Holder tag, and fills it from the item at
 * that position. The list reference is assigned as is, not copied, so in-place changes made by the
 * caller show on the next notifyDataSetChanged; update swaps in a new list.
 */
package ro.brasator.box_pro.gui.fragments.yotube.channels.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.logic.model.YoutubeChannel;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class YoutubeChannelsAdapter extends BaseAdapter {

    private LayoutInflater inflater;


    private List<YoutubeChannel> items;


    private Activity activity;

    public YoutubeChannelsAdapter(List<YoutubeChannel> items, Activity activity) {
        // Stored by reference. The fragment reverses and clears this same object, and those
        // changes show on the next notify.
        this.items = items;


        this.activity = activity;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the position itself. getCount is 0 in that case, so a
        // ListView asks for no items.
        return (items == null) ? position : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.youtube_channel_row, parent, false);

            holder = new Holder();
            setupHolder(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        // Only positions below getCount are requested, so items is non-null here.
        YoutubeChannel item = items.get(position);

        // A null entry skips binding, so a recycled row keeps the text and counts of the item it
        // showed before.
        if (item != null) {
            initHolder(holder, item);
        }

        return convertView;
    }

    private void setupHolder(Holder holder, View convertView) {
        if (holder != null) {
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);

            holder.viewsValue = (TextView) convertView.findViewById(R.id.views_value);
            holder.commentsValue = (TextView) convertView.findViewById(R.id.comments_value);
            holder.subscribersValue = (TextView) convertView.findViewById(R.id.subscribers_value);
            holder.videosValue = (TextView) convertView.findViewById(R.id.videos_value);
        }
    }

    private void initHolder(Holder holder, YoutubeChannel item) {
        if (holder != null) {

            holder.title.setText(item.getTitle());
            holder.description.setText(item.getDescription());

            AppLoadImage.getInstance().imageLoader(item.getThumbnail(), holder.thumbnail, false);

            // Counts arrive as strings. parseLong throws NumberFormatException on null, empty or
            // non-numeric text.
            long views = Long.parseLong(item.getViewCount());
            long comments = Long.parseLong(item.getCommentCount());
            long subscribers = Long.parseLong(item.getSubscriberCount());
            long videos = Long.parseLong(item.getVideoCount());

            // The activity must be a BaseAppCompatActivity, which holds bigNumbersFormat. Any
            // other activity makes this cast throw ClassCastException.
            holder.viewsValue.setText(((BaseAppCompatActivity) activity).bigNumbersFormat.format(views));
            holder.commentsValue.setText(((BaseAppCompatActivity) activity).bigNumbersFormat.format(comments));
            holder.subscribersValue.setText(((BaseAppCompatActivity) activity).bigNumbersFormat.format(subscribers));
            holder.videosValue.setText(((BaseAppCompatActivity) activity).bigNumbersFormat.format(videos));
        }
    }

    //region Holder Class
    private class Holder {
        /**
         * Filled once in setupHolder and reused for every later bind of the same row view.
         */
        private TextView title;
        private TextView description;
        private ImageView thumbnail;
        private TextView viewsValue;
        private TextView commentsValue;
        private TextView subscribersValue;
        private TextView videosValue;
    }
    //endregion


    public void update(List<YoutubeChannel> channels) {
        // Passing null makes getCount return 0 and empties the list on the next layout.
        this.items = channels;
        notifyDataSetChanged();
    }
}
