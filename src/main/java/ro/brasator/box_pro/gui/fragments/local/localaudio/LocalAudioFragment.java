/*
 * Lists the audio files found by ScanAudioTask in a grid. Tapping an item opens AudioPlayScreen
 * with the file path, and pulling down clears the list and scans again. A long press starts a drag
 * carrying the item position and shows a trash view. Dropping on the trash asks for confirmation
 * and posts a DeletedFile event on AppBusProvider. The list itself changes only when onFileDeleted
 * is called with the removed file. The scan task is handed to AppTasksWrapper on detach, view
 * destruction and destroy.
 */
package ro.brasator.box_pro.gui.fragments.local.localaudio;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseLocalFragment;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.gui.fragments.local.localaudio.adapter.LocalAudiosAdapter;
import ro.brasator.box_pro.gui.screens.localaudio.AudioPlayScreen;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.model.bus.DeletedFile;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.logic.task.ScanAudioTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;

public class LocalAudioFragment extends BaseLocalFragment implements View.OnDragListener, AdapterView.OnItemLongClickListener {

    private View rootView;
    private Activity activity;
    private LocalAudiosAdapter adapter;
    private GridView gridView;
    private List<LocalAudioModel> items;
    /**
     * Position of the item being dragged, set by onItemLongClick and read on a drop onto the
     * trash.
     */
    private int draggedIndex = AppConstantes.INTEGER_NEGATIVE;
    private ImageView trash;
    private SwipeRefreshLayout pullLayout;
    private ScanAudioTask scanTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_audio_fragment, container, false);
    }

    /**
     * onCreateView returns the inflated view directly, so the root is kept here for the loading
     * overlay, which is shown and hidden on it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        setupItems(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners and the first scan need the attached activity, which the scan task and the
        // intents are built with.
        if (activity != null && isAdded()) {
            addPullListener();
            addOnClickItems();
            getLocalAudioTask();
        }
    }

    private void setupItems(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        items = new ArrayList<>();
        trash = (ImageView) view.findViewById(R.id.delete_pot);
        pullLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_layout);
        pullLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2
                , R.color.refresh_color_3, R.color.refresh_color_4);
    }

    /**
     * Each call creates a fresh task and replaces scanTask, so finishAll always gets the latest
     * one. On completion, items is replaced by the scan result, which the click and drag handlers
     * then read through the field.
     */
    private void getLocalAudioTask() {
        scanTask = new ScanAudioTask(activity) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppLoadViewUtil.getInstance().showBigLoad(rootView);
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                items = result.list;
                populateView();
            }
        };
        scanTask.execute();
    }

    /**
     * A null result skips the adapter but still reports data and hides the loading view. Only the
     * first populated result creates the adapter; rescans pass the new list to update.
     */
    private void populateView() {
        if (items != null) {
            if (gridView != null && gridView.getAdapter() == null) {
                adapter = new LocalAudiosAdapter(items, activity);
                gridView.setAdapter(adapter);
            } else {
                adapter.update(items);
            }
        }
        checkForData(this, items);
        AppLoadViewUtil.getInstance().hideBigLoad(rootView);
    }

    private void addOnClickItems() {
        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LocalAudioModel audio = items.get(position);
                    if (audio != null) {
                        AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE, AnalyticsTrackers.Actions.OPEN_SONG);
                        Intent intent = new Intent(activity, AudioPlayScreen.class);
                        intent.putExtra(AppConstantes.EXTRA_AUDIO_PATH, audio.getAudioItemPath());
                        startActivity(intent);
                    }
                }
            });
            gridView.setOnItemLongClickListener(this);
        }
    }

    /**
     * Nothing is removed here. Confirming only posts a DeletedFile event, and the grid changes
     * later in onFileDeleted. The item name is put into the audios_delete_question format string.
     */
    private void addDeleteDialog(final LocalAudioModel audioModel) {
        if (audioModel != null) {
            String message = String.format(
                    getString(R.string.audios_delete_question), audioModel.getAudioItemName());
            AppDialogs.getInstance().general(activity, getString(R.string.audios_delete), message)
                    .withPositiveButtonListener(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppBusProvider.getInstance().postObject(new DeletedFile(audioModel));
                        }
                    }).withNegativeButtonListener(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void addPullListener() {
        pullLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    /**
     * After a 500 ms delay the list and adapter are cleared through AppUtils.cleanList and a new
     * scan starts. The pull spinner stops right away while the big loading view covers the scan.
     */
    private void refreshContent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.cleanList(items, adapter);
                getLocalAudioTask();
                pullLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Returning true from ACTION_DRAG_STARTED keeps a view receiving the rest of the drag;
     * returning false for unknown drags or actions opts it out.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();
        switch (action) {

            case DragEvent.ACTION_DRAG_STARTED:
                // The trash starts at normal scale, while any other listening view carrying a
                // plain-text drag is hidden until the drag ends.
                if (view.getId() == R.id.delete_pot) {
                    view.animate().scaleX(1f);
                    view.animate().scaleY(1f);
                } else if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    view.setVisibility(View.GONE);
                } else {
                    return false;
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Enlarging the trash to 1.3 marks it as the current drop target.
                if (view.getId() == R.id.delete_pot) {
                    trash.setImageResource(R.drawable.trash_select);
                    view.animate().scaleX(1.3f);
                    view.animate().scaleY(1.3f);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (view.getId() == R.id.delete_pot) {
                    trash.setImageResource(R.drawable.trash_select);
                    view.animate().scaleX(1f);
                    view.animate().scaleY(1f);
                }
                view.invalidate();
                break;
            case DragEvent.ACTION_DROP:
                if (view.getId() == R.id.delete_pot) {
                    // draggedIndex was set by the long press that started this drag, so it names
                    // the item dropped on the trash.
                    LocalAudioModel audioModel = items.get(draggedIndex);
                    addDeleteDialog(audioModel);
                }
                // a drop also ends the drag
            case DragEvent.ACTION_DRAG_ENDED:
                // The trash fades out and is hidden after 20 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation out = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
                        trash.startAnimation(out);
                        trash.setVisibility(View.INVISIBLE);
                    }
                }, 20);
                if (view.getId() == R.id.delete_pot) {
                    view.animate().scaleX(1f);
                    view.animate().scaleY(1f);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                // The listener is removed once the drag is over; the next long press registers the
                // trash again.
                view.setOnDragListener(null);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The clip carries the position as plain text, which matches the MIME check in
     * ACTION_DRAG_STARTED. Returning true consumes the long press, so the item click does not also
     * open the player.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ClipData.Item item = new ClipData.Item("" + position);
        String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData dragData = new ClipData("" + position, mimeTypes, item);
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
        view.startDrag(dragData, shadow, null, 0);
        draggedIndex = position;
        Animation in = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        trash.startAnimation(in);
        trash.setImageResource(R.drawable.trash_select);
        trash.setVisibility(View.VISIBLE);
        trash.setOnDragListener(this);
        return true;
    }

    /**
     * Removes the first entry whose path equals the file's absolute path. The break is required
     * because removing from items and then continuing the for-each loop would throw
     * ConcurrentModificationException.
     */
    @Override
    public void onFileDeleted(File file) {
        for (LocalAudioModel audioModel : items) {
            if (audioModel.getAudioItemPath().equals(file.getAbsolutePath())) {
                items.remove(audioModel);
                break;
            }
        }
        adapter.update(items);
    }

    /**
     * Called from three lifecycle hooks, so it runs for whichever of detach, view destruction or
     * destroy comes first, and may run again after it.
     */
    private void finishAll() {
        AppTasksWrapper.getInstance().closeExecutedTask(scanTask);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        finishAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        finishAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishAll();
    }

}
