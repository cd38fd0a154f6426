/*
 * Fills a grid with one cell per image resource value and marks the cell matching the saved player
 * image or main background image with an overlay. getView inflates a cell or reuses a recycled
 * one, keeping its two child views in a Holder stored as the view's tag. It then loads the image,
 * sets the overlay from AppSettingManager, and sizes the cell to a sixth of the display height.
 * The type given to the constructor decides which saved setting is compared.
 */
package ro.brasator.box_pro.gui.fragments.settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.logic.manager.AppSettingManager;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

public class SettingsChooseGridAdapter extends BaseAdapter {

    /**
     * Only these two values change the overlay in initHolder. With any other type, images still
     * load, but a recycled cell keeps its previous overlay visibility.
     */
    public static final int TYPE_PLAYER = 0;
    public static final int TYPE_BACKGROUND = 1;

    private LayoutInflater inflater;
    private int[] images;
    private int type;
    private Activity activity;


    public SettingsChooseGridAdapter(int type, int[] images, Activity activity) {
        this.type = type;
        this.images = images;
        this.activity = activity;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // images must not be null, because the count reads its length unchecked.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // The int resource value is returned boxed as an Integer.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.settings_choose_grid_item, parent, false);

            holder = new Holder();
            setupHolder(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        int item = images[position];


        initHolder(holder, item);

        // inflate with a parent and attachToRoot false gives the view layout params from that
        // parent, so params is set here. Height is display height divided by 6, so a 1920 px
        // display gives 320 px cells.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.height = AppUtils.getDisplayHeight(activity) / 6;
        convertView.setLayoutParams(params);

        return convertView;
    }

    private void initHolder(Holder holder, int item) {
        if (holder != null) {
            AppLoadImage.getInstance().imageLoader(item, holder.image, false);

            // Both branches set visibility, because a recycled cell still shows the overlay state
            // of the item it held before.
            if (type == TYPE_PLAYER) {
                if (AppSettingManager.getManagerInstance().getPlayerImage() == item) {
                    holder.checkOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.checkOverlay.setVisibility(View.GONE);
                }
            } else if (type == TYPE_BACKGROUND) {
                if (AppSettingManager.getManagerInstance().getMainBackgroundImage() == item) {
                    holder.checkOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.checkOverlay.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupHolder(Holder holder, View convertView) {
        if (holder != null) {
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.checkOverlay = (FrameLayout) convertView.findViewById(R.id.check_overlay);
        }
    }


    /**
     * Kept as the view tag, so reused cells skip the findViewById lookups.
     */
    private class Holder {
        private ImageView image;
        private FrameLayout checkOverlay;
    }
}
