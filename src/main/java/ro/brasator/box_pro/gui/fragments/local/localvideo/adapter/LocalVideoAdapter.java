/*
 * Feeds a grid of local videos: each cell shows the video's name, an image loaded from a URI built
 * from the video's path, and an info area that opens the details screen for that path. The image
 * loads go through this adapter's own Picasso instance, which has an extra request handler added
 * to it. getView reuses recycled cells through a Holder kept in the view tag, then rebinds the
 * cell with initHolder. update swaps the list, and shutdown stops the private Picasso once the
 * grid is gone.
 */
package ro.brasator.box_pro.gui.fragments.local.localvideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.screens.localvideo.VideoDetailsScreen;
import ro.brasator.box_pro.logic.model.LocalVideoModel;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppPicassoRequestHandler;
import ro.brasator.box_pro.utils.AppUtils;

/**
 * {@link LocalVideoAdapter} is a {@link BaseAdapter} for showing {@link List<>} as Grid Views
 *
 */
public class LocalVideoAdapter extends BaseAdapter {

    //Grid view items
    private List<LocalVideoModel> items;

    //Activity instance
    private Activity activity;

    //LayoutInflater
    private LayoutInflater inflater;

    /**
     * Added to picasso in the constructor; every URI that initHolder loads starts with its
     * SCHEME_VIDEO prefix.
     */
    private final AppPicassoRequestHandler videoRequestHandler;

    /**
     * Built per adapter rather than taken from the shared singleton, so shutdown() stops only this
     * instance.
     */
    private final Picasso picasso;

    public LocalVideoAdapter(List<LocalVideoModel> results, Activity activity) {
        super();
        this.items = results;
        this.activity = activity;
        // Taken once from the activity and used for each new cell that getView inflates.
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.videoRequestHandler = new AppPicassoRequestHandler(); //Custom picasso
        this.picasso = new Picasso.Builder(activity).addRequestHandler(videoRequestHandler).build(); //Use custom picasso
    }

    /**
     * Stops this adapter's own Picasso instance, with its threads and cache, once its grid is gone.
     */
    public void shutdown() {
        picasso.shutdown();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells until update supplies data.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the current list and not a
        // particular video.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // convertView is null when the grid has no cell to recycle; the new cell's child views are
        // looked up once and cached in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_gridview_cell, parent, false);
            holder = new Holder();
            setupHolder(holder, convertView);
            convertView.setTag(holder);
        }
        else {
            // A recycled cell always carries the Holder set in the branch above.
            holder = (LocalVideoAdapter.Holder) convertView.getTag();
        }
        LocalVideoModel item = items.get(position);
        // Rebinding runs on every call, because a recycled cell still shows the item it held
        // before.
        initHolder(holder, item);
        // Grid cell height is a quarter of the display height
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // Integer division, e.g. a 1920 px display gives cells 480 px high, and 1922 px also gives
        // 480.
        params.height = AppUtils.getDisplayHeight(activity) / 4;
        convertView.setLayoutParams(params);
        return convertView;
    }

    private void initHolder(Holder holder, final LocalVideoModel item) {
        if (holder != null && item != null) {
            holder.name.setText(item.getVideoItemName());
            // For the path /sdcard/a.mp4 the URI is SCHEME_VIDEO followed by ":/sdcard/a.mp4".
            String uri = AppPicassoRequestHandler.SCHEME_VIDEO + ":" + item.getVideoItemPath();
            picasso.load(uri).into(holder.image);
            // setOnClickListener replaces the previous listener, so a recycled cell opens its
            // current item rather than the one it showed before.
            goToInfo(holder, item);
        }
    }

    private void setupHolder(Holder holder, View view) {
        if (holder != null) {
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.info = (FrameLayout) view.findViewById(R.id.info);
        }
    }

    /**
     * Open the video details screen
     */
    private void goToInfo(Holder holder, final LocalVideoModel item) {
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                        AnalyticsTrackers.Actions.OPEN_VIDEO);
                Intent intent = new Intent(activity, VideoDetailsScreen.class);
                intent.putExtra(AppConstantes.EXTRA_VIDEO_PATH, item.getVideoItemPath());
                activity.startActivity(intent);
            }
        });
    }

    //Update adapter data
    public void update(List<LocalVideoModel> results) {
        // The list reference is kept as given, not copied; notifyDataSetChanged makes the grid
        // call getCount and getView again.
        this.items = results;
        notifyDataSetChanged();
    }

    //Inner Holder Class
    private class Holder {
        TextView name;
        ImageView image;
        FrameLayout info;
    }
}
