/*
 * Adapts a list of photo URLs to grid cells. getView reuses recycled cells through a holder kept
 * in the view tag, loads the URL into the cell's image through the app's image loader, and sizes
 * each cell from the display height. update replaces the list and notifies the grid.
 */
package ro.brasator.box_pro.gui.screens.facebook.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class FacebookAlbumPhotoAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, so appends the screen makes to the same list appear once
     * notifyDataSetChanged is called.
     */
    private List<String> items;
    private LayoutInflater inflater;

    public FacebookAlbumPhotoAdapter(Activity activity, List<String> photoUrls) {
        this.items = photoUrls;
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
            // Inflating against the parent without attaching gives the cell layout params, which
            // getView resizes below.
            view = inflater.inflate(R.layout.facebook_album_photo_item, parent, false);
            holder = new Holder();
            setupHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        String item = items.get(position);
        initHolder(holder, item);

        //set item height to a quarter of the display height
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Set on every bind, so new and recycled cells match; the division is integer, so a 1920
        // px display gives 480 px cells.
        params.height = AppUtils.getDisplayHeight(activity) / 4;

        view.setLayoutParams(params);
        return view;
    }

    private void initHolder(Holder holder, String item) {
        if (holder != null) {
            AppLoadImage.getInstance().imageLoader(item, holder.photo, false);
        }
    }

    private void setupHolder(Holder holder, View view) {
        if (holder != null) {
            holder.photo = (ImageView) view.findViewById(R.id.photo);
        }
    }

    /**
     * Swaps the list reference and redraws; when the same instance is passed, as the album screen
     * does, this only refreshes the grid.
     */
    public void update(List<String> changeList) {
        this.items = changeList;
        notifyDataSetChanged();
    }

    public class Holder {
        private ImageView photo;
    }
}
