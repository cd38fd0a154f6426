/*
 * Shows the device's videos in a grid, lets a tap open one in an external player, and lets a long
 * press drag one onto a trash icon to ask for deletion. onCreateView inflates the layout and finds
 * the views. onActivityCreated then wires the refresh and click listeners and starts a
 * ScanVideoTask, whose result replaces items and feeds populateList. The items list is shared by
 * the adapter, the click handler and the drag code, which all index it by grid position. A long
 * press records draggedIndex and registers this fragment as the trash's drag listener; a drop on
 * the trash reads that index, and confirming posts a DeletedFile so onFileDeleted can later remove
 * the matching entry.
 */
package ro.brasator.box_pro.gui.fragments.local.localvideo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseLocalFragment;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.gui.fragments.local.localvideo.adapter.LocalVideoAdapter;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.model.LocalVideoModel;
import ro.brasator.box_pro.logic.model.bus.DeletedFile;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.logic.task.ScanVideoTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;

public class LocalVideosFragment extends BaseLocalFragment implements View.OnDragListener, AdapterView.OnItemLongClickListener {

    /**
     * {@link android.app.Activity}
     */
    private Activity activity;

    /**
     * Position of the item being dragged, set by onItemLongClick and read on a drop onto the
     * trash; it is reset to this same constant after each drop.
     */
    private int draggedIndex = AppConstantes.INTEGER_NEGATIVE;

    /**
     * Rootview for the fragment
     */
    private View rootView;

    /**
     * {@link android.widget.GridView} to show all the local videos
     */
    private GridView gridView;

    /**
     * List of {@link LocalVideoModel}
     */
    private List<LocalVideoModel> items;

    /**
     * {@link LocalVideoAdapter} to populate {@link android.widget.GridView}
     */
    private LocalVideoAdapter adapter;

    /**
     * {@link android.support.v4.widget.SwipeRefreshLayout} for swipe to refresh
     */
    private SwipeRefreshLayout pullLayout;

    /**
     * {@link ScanVideoTask}
     */
    private ScanVideoTask scanTask;

    /**
     * {@link android.widget.ImageView} trash
     */
    private ImageView trash;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the dialogs, the adapter, the animations and the scan task, which all need a
        // Context.
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Records a screen view under the fragment's class name.
        AnalyticsTrackers.getInstance().screen(getClass().getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.local_video_fragment, container, false);

        // The views must be found here, before onActivityCreated attaches listeners to them.
        setupItems();

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips setup when the fragment has no host activity or is not added, since the scan and
        // the listeners use activity.
        if (activity != null && isAdded()) {

            addPullListener();

            addOnClickItems();

            // Load the local videos
            getLocalVideosTask();
        }

    }

    /**
     * Collect all the views
     */
    private void setupItems() {
        items = new ArrayList<>();

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        trash = (ImageView) rootView.findViewById(R.id.delete_pot);
        pullLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_layout);

        pullLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
    }

    /**
     * Scan for local videos
     */
    private void getLocalVideosTask() {
        // A new task is built on each call and stored in scanTask, so finishAll closes only the
        // most recent scan.
        scanTask = new ScanVideoTask(activity) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                AppLoadViewUtil.getInstance().showBigLoad(rootView);
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);

                // The scan result replaces the list outright, so the fragment no longer refers to
                // the old list object.
                items = result.list;

                populateList();
            }
        };

        scanTask.execute();
    }

    /**
     * Populate the items from the list
     */
    private void populateList() {

        if (items != null) {
            // Reverses in place, so the grid shows the scan's order backwards. Because the adapter
            // receives this same list object, click and drag positions match the reversed order.
            Collections.reverse(items);

            // The first load creates the adapter; later loads, such as after a pull to refresh,
            // reuse it through update.
            if (gridView != null && gridView.getAdapter() == null) {
                adapter = new LocalVideoAdapter(items, activity);

                gridView.setAdapter(adapter);
            } else {
                adapter.update(items);
            }
        }

        // Runs even when items is null, so the base class still gets the result of every scan.
        checkForData(LocalVideosFragment.this, items);

        AppLoadViewUtil.getInstance().hideBigLoad(rootView);
    }

    /**
     * Add click {@link android.widget.AdapterView.OnItemClickListener} to open the video from the {@link android.widget.GridView}
     */
    private void addOnClickItems() {

        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position comes from the grid, which the adapter fills from this same
                    // items list, so the index lines up.
                    LocalVideoModel video = items.get(position);

                    if (video != null) {
                        AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE, AnalyticsTrackers.Actions.OPEN_VIDEO);

                        File file = new File(video.getVideoItemPath());

                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        // The generic video type lets any installed player offer to open the file.
                        intent.setDataAndType(Uri.fromFile(file), "video/*");
                        startActivity(intent);
                    }
                }
            });

            // The long-click listener is this fragment, which starts the drag towards the trash.
            gridView.setOnItemLongClickListener(this);
        }

    }

    /**
     * Add delete dialog
     *
     * @param videoModel {@link LocalVideoModel}
     */
    private void addDeleteDialog(final LocalVideoModel videoModel) {

        if (videoModel != null) {
            String text = String.format(getString(R.string.videos_delete_question), videoModel.getVideoItemName());

            AppDialogs.getInstance()
                    .general(activity, getString(R.string.videos_delete), text)
                    .withPositiveButtonListener(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Only announces the deletion on the bus; the grid entry is removed
                            // later, in onFileDeleted, once the file is reported gone.
                            AppBusProvider.getInstance().postObject(new DeletedFile(videoModel));
                        }
                    })
                    .withNegativeButtonListener(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })

                    .show();
        }

    }

    /**
     * Add a pull listener for the list to refresh
     */
    private void addPullListener() {
        pullLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    /**
     * Refresh local video for a given delay
     */
    private void refreshContent() {
        // Waits 500 ms, then clears the list through AppUtils.cleanList, starts a rescan and stops
        // the refresh spinner. The spinner stops as soon as the scan is started, not when it
        // finishes, while onPreExecute shows the big loader instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.cleanList(items, adapter);

                getLocalVideosTask();

                pullLayout.setRefreshing(false);
            }
        }, 500);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Handles events for the trash and, for any other view given this listener, hides that
        // view while a plain-text drag is in progress.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (v.getId() == R.id.delete_pot) {
                    v.animate().scaleX(1.0f);
                    v.animate().scaleY(1.0f);
                } else {
                    // The clip built in onItemLongClick is plain text, so this check passes for
                    // drags from the grid; returning false otherwise tells Android this view wants
                    // no more events for that drag.
                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        v.setVisibility(View.GONE);
                    } else {
                        return false;
                    }
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                if (v.getId() == R.id.delete_pot) {
                    trash.setImageResource(R.drawable.trash_select);

                    // Enlarges the trash by 30% while the dragged item hovers over it; exiting
                    // scales it back to normal size.
                    v.animate().scaleX(1.3f);
                    v.animate().scaleY(1.3f);
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (v.getId() == R.id.delete_pot) {
                    trash.setImageResource(R.drawable.trash_select);

                    v.animate().scaleX(1.0f);
                    v.animate().scaleY(1.0f);
                }

                v.invalidate();
                break;
            case DragEvent.ACTION_DROP:

                if (v.getId() == R.id.delete_pot) {
                    // Looks up the item with the index saved by the long press. For example, a
                    // long press at position 3 leads here to items.get(3) and a dialog for that
                    // video.
                    LocalVideoModel videoModel = items.get(draggedIndex);
                    addDeleteDialog(videoModel);

                    draggedIndex = AppConstantes.INTEGER_NEGATIVE;
                }

            // The drop case has no break, so a drop also runs this cleanup; Android also sends the
            // ended event to each listening view.
            case DragEvent.ACTION_DRAG_ENDED:

                // Fades the trash out and hides it after a 20 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(activity,
                                android.R.anim.fade_out);
                        trash.startAnimation(animation);
                        trash.setVisibility(View.INVISIBLE);
                    }
                }, 20);

                if (v.getId() == R.id.delete_pot) {
                    v.animate().scaleX(1.0f);
                    v.animate().scaleY(1.0f);

                } else {
                    v.setVisibility(View.VISIBLE);
                }

                // Removes the listener, so the trash ignores later drags until the next long press
                // registers it again.
                v.setOnDragListener(null);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The clip carries the position as text, for example "3", but the drop uses draggedIndex
        // rather than reading the clip.
        ClipData.Item item = new ClipData.Item("" + position);

        String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData dragData = new ClipData("" + position, clipDescription, item);
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);

        view.startDrag(dragData, dragShadowBuilder, null, 0);

        draggedIndex = position;

        Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        trash.startAnimation(animation);
        trash.setImageResource(R.drawable.trash_select);
        trash.setVisibility(View.VISIBLE);
        // Registering here means the trash only takes part in drags started by a long press on the
        // grid.
        trash.setOnDragListener(this);
        // Returning true consumes the long press, so the item click does not also open the video.
        return true;
    }

    @Override
    public void onFileDeleted(File file) {

        // Check if the file has been deleted
        // And remove the item for the adapter
        for (LocalVideoModel videoModel : items) {
            // Matches by comparing the stored path with the file's absolute path, so an entry is
            // removed only if it was stored in that same absolute form.
            if (videoModel.getVideoItemPath().equals(file.getAbsolutePath())) {
                items.remove(videoModel);
                // Stopping right after the removal keeps the for-each loop from advancing over a
                // list changed under it, which would throw ConcurrentModificationException; only
                // the first match is removed.
                break;
            }
        }

        adapter.update(items);
    }

    /**
     * Finish all the tasks for this fragment
     */
    private void finishAll() {
        // Called from onDetach, onDestroyView and onDestroy, so the scan is closed at whichever of
        // these comes first.
        AppTasksWrapper.getInstance().closeExecutedTask(scanTask);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();

        finishAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        finishAll();

        // A new view builds a new adapter, so the one of the old grid is stopped here.
        if (adapter != null) {
            adapter.shutdown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        finishAll();
    }
}
