/*
 * Feeds a grid with AlbumObj entries, showing each album's cover image and title in a cell whose
 * height is a quarter of the display height. Cells are recycled: a new cell gets a Holder stored
 * in its tag, and a reused cell reads the Holder back instead of looking its views up again.
 * update swaps in a list and redraws the grid.
 */
package ro.brasator.box_pro.gui.fragments.facebook.adapter;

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
import ro.brasator.box_pro.logic.model.AlbumObj;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class FBAlbumsAdapter extends BaseAdapter {


    private List<AlbumObj> items;
    private Activity activity;
    private LayoutInflater inflater;

    public FBAlbumsAdapter(List<AlbumObj> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty so the grid shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? position : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell passed back for reuse already carries its Holder in the tag, so only new cells
        // are inflated and searched.
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fb_album_row, parent, false);
            holder = new Holder();
            setupHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AlbumObj item = items.get(position);
        initHolder(holder, item);
        // The height is set on every bind, so reused cells keep the same size; e.g. a display 1920
        // px high gives 480 px cells.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.height = AppUtils.getDisplayHeight(activity) / 4;
        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    private void initHolder(Holder holder, AlbumObj item) {
        if (holder != null) {
            // The cover URL is the one the fragment's cover request stored, which stays unset if
            // that request failed or no image was narrow enough.
            AppLoadImage.getInstance().imageLoader(item.getCoverPhotoUrl(), holder.cover, false);
            holder.name.setText(item.getAlbumTitle());
        }
    }

    private void setupHolder(Holder holder, View view) {
        if (holder != null) {
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.cover = (ImageView) view.findViewById(R.id.cover);
        }
    }

    /**
     * Replaces the list reference and redraws; callers may pass the very list the adapter already
     * holds.
     */
    public void update(List<AlbumObj> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    private class Holder {
        private TextView name;
        private ImageView cover;
    }
}
