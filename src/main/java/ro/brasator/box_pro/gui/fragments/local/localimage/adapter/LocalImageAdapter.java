package ro.brasator.box_pro.gui.fragments.local.localimage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.screens.localimage.ImageDetailScreen;
import ro.brasator.box_pro.logic.model.LocalImageModel;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.image.load.AppLoadImage;

/**
 * Grid adapter for local images. Each inflated cell keeps its looked-up views in a Holder stored
 * as the view tag, so recycled cells skip findViewById.
 */
public class LocalImageAdapter extends BaseAdapter {

    /**
     * The list of image models
     */
    private List<LocalImageModel> list;

    /**
     * Reference to {@link android.app.Activity}
     */
    private Activity activity;

    /**
     * Reference to {@link LayoutInflater}
     */
    private LayoutInflater inflater;

    public LocalImageAdapter(List<LocalImageModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView are only asked for positions below this
        // count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;

        if (view == null) {
            // Inflating against the parent without attaching gives the cell LayoutParams, which
            // the height change below relies on.
            view = inflater.inflate(R.layout.local_images_gridview_cell, viewGroup, false);

            holder = new Holder();

            setupHolder(holder, view);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        LocalImageModel model = list.get(position);

        initHolder(holder, model, position);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Each cell is a quarter of the display height. For example, 1920 px gives 480 px cells.
        params.height = AppUtils.getDisplayHeight(activity) / 4;
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Collect {@link android.view.View}s from xml
     *
     * @param holder {@link ro.brasator.box_pro.gui.fragments.local.localimage.adapter.LocalImageAdapter.Holder}
     * @param view   {@link android.view.View}
     */
    private void setupHolder(Holder holder, View view) {

        if (holder != null) {
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.info = (FrameLayout) view.findViewById(R.id.info);
        }

    }

    /**
     * Init {@link ro.brasator.box_pro.gui.fragments.local.localimage.adapter.LocalImageAdapter.Holder}
     *
     * @param holder {@link ro.brasator.box_pro.gui.fragments.local.localimage.adapter.LocalImageAdapter.Holder}
     * @param model  {@link LocalImageModel}
     * @param pos    {@link java.lang.Integer} The item position
     */
    private void initHolder(Holder holder, LocalImageModel model, int pos) {

        if (holder != null && model != null) {
            // The loader is given a file URI built from the model's path, not a bare path.
            AppLoadImage.getInstance().imageLoader("file:///" + model.getImagePath(), holder.image, false);
            goToInfo(holder, model, pos);
        }

    }

    /**
     * Add open info listener
     *
     * @param holder {@link ro.brasator.box_pro.gui.fragments.local.localimage.adapter.LocalImageAdapter.Holder}
     * @param model  {@link LocalImageModel}
     * @param pos    {@link java.lang.Integer} The item position
     */
    private void goToInfo(Holder holder, final LocalImageModel model, final int pos) {
        // The listener is replaced on every bind, so a recycled cell opens the image at its
        // current position.
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE, AnalyticsTrackers.Actions.OPEN_PIC);

                Intent intent = new Intent(activity, ImageDetailScreen.class);
                // The detail screen reads the same extra keys.
                intent.putExtra(AppConstantes.EXTRA_IMAGE_PATH, model.getImagePath());
                intent.putExtra(AppConstantes.EXTRA_IMAGE_POS, pos);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Update the adapter
     *
     * @param result List of {@link LocalImageModel}
     */
    public void update(List<LocalImageModel> result) {
        // The list is held as given, so later changes the caller makes to it show up after the
        // next notify.
        this.list = result;

        notifyDataSetChanged();
    }

    /**
     * Class to catch all the views from item view
     */
    private class Holder {
        /**
         * {@link android.widget.ImageView} for image
         */
        ImageView image;

        /**
         * {@link android.widget.FrameLayout} to catch the event for image info
         */
        FrameLayout info;
    }
}
