/*
 * Binds a list of LocalAudioModel entries to grid cells that show each audio's name, using a
 * Holder cached in each cell's tag so recycled cells skip the view lookups. Every bind sets the
 * cell height to a quarter of the display height and attaches a click listener to the cell's info
 * frame. That listener logs an analytics event and opens AudioDetailsScreen with the audio's path
 * as an extra. Calling update swaps in a new list and triggers a redraw.
 */
package ro.brasator.box_pro.gui.fragments.local.localaudio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.screens.localaudio.AudioDetailsScreen;
import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;

public class LocalAudiosAdapter extends BaseAdapter {

    private List<LocalAudioModel> items;
    private LayoutInflater inflater;
    private Activity activity;

    public LocalAudiosAdapter(List<LocalAudioModel> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is replaced
        // through update.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the view layout params built
            // for the parent, which the height change below reads and edits.
            convertView = inflater.inflate(R.layout.local_audios_gridview_cell, parent, false);
            holder = new Holder();
            setupHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        LocalAudioModel item = items.get(position);
        initHolder(holder, item);

        // Each cell takes a quarter of the display height
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // For example, a 1920 px tall display gives cells 480 px high.
        params.height = AppUtils.getDisplayHeight(activity) / 4;
        convertView.setLayoutParams(params);

        return convertView;
    }

    private void initHolder(Holder holder, final LocalAudioModel item) {
        if(holder != null && item != null) {
            holder.name.setText(item.getAudioItemName());
            // A new listener is set on every bind, so a recycled cell opens the item it currently
            // shows, not the one it was first created for.
            goToInfo(holder, item);
        }
    }

    /**
     * Looks up the cell's views once, when the cell is first inflated; later binds reuse them
     * through the tag.
     */
    private void setupHolder(Holder holder, View convertView) {
        if(holder != null) {
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.info = (FrameLayout)convertView.findViewById(R.id.info);
        }
    }

    private void goToInfo(Holder holder, final LocalAudioModel item) {
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                        AnalyticsTrackers.Actions.OPEN_SONG);
                Intent audioIntent = new Intent(activity, AudioDetailsScreen.class);
                audioIntent.putExtra(AppConstantes.EXTRA_AUDIO_PATH, item.getAudioItemPath());
                activity.startActivity(audioIntent);
            }
        });
    }

    public void update(List<LocalAudioModel> items) {
        // The adapter keeps the given list object itself and redraws from it.
        this.items = items;
        notifyDataSetChanged();
    }

    private class Holder {
        TextView name;
        FrameLayout info;
    }
}
