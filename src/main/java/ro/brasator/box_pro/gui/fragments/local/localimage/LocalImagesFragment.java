/*
 * Shows images found by ScanImagesTask in a grid, newest order reversed from the scan result, with
 * pull-to-refresh and drag-to-trash deletion. Once the activity exists, it wires the listeners and
 * starts a scan; the task shows a big loading view first and, when done, stores the list and
 * creates or updates the adapter. Tapping a cell opens ImageGalleryActivity with every image path
 * and the tapped position. A long press starts a drag and shows a trash icon; dropping on it asks
 * for confirmation and posts a DeletedFile on the app bus, and onFileDeleted later removes the
 * matching entry. The running scan is closed through AppTasksWrapper in onDetach, onDestroyView
 * and onDestroy.
 */
package ro.brasator.box_pro.gui.fragments.local.localimage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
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
import java.util.Collections;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseLocalFragment;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.gui.fragments.local.localimage.adapter.LocalImageAdapter;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.model.LocalImageModel;
import ro.brasator.box_pro.logic.model.bus.DeletedFile;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.logic.task.ScanImagesTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.swipegallery.ImageGalleryActivity;

public class LocalImagesFragment extends BaseLocalFragment
        implements View.OnDragListener, AdapterView.OnItemLongClickListener {

    private GridView gridView;
    private ImageView trash;
    private Activity activity;
    private ScanImagesTask scanTask;
    private List<LocalImageModel> items;
    private LocalImageAdapter adapter;
    /**
     * Grid position of the item being dragged; set on long press, read on a drop onto the trash,
     * then reset to the negative constant.
     */
    private int draggedIndex = AppConstantes.INTEGER_NEGATIVE;
    private SwipeRefreshLayout pullLayout;
    private View rootView;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Keeps getActivity() rather than the Context argument; it is used for the scan task,
        // intents, dialogs and animations.
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_images_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        setupItems(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners and the scan start only while the fragment is attached to an activity.
        if (activity != null && isAdded()) {
            addPullListener();
            addOnClickItems();
            getLocalImagesTask();
        }
    }

    private void setupItems(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        trash = (ImageView) view.findViewById(R.id.delete_pot);
        pullLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_layout);
        pullLayout.setColorSchemeResources(R.color.refresh_color_1,
                R.color.refresh_color_2,
                R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    private void getLocalImagesTask() {
        // A new task is built on each call, since an AsyncTask runs only once; scanTask then
        // points at the latest one, which is the one finishAll closes.
        scanTask = new ScanImagesTask(activity) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppLoadViewUtil.getInstance().showBigLoad(rootView);
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // The result list itself becomes items and is handed to the adapter, so removals
                // in onFileDeleted change what the adapter shows.
                items = result.list;
                populateView();
            }
        };
        scanTask.execute();
    }

    private void populateView() {
        if (items != null) {
            // Reverses in place, so a scan giving [a, b, c] is shown as [c, b, a]; grid positions,
            // gallery paths and draggedIndex all index this reversed list.
            Collections.reverse(items);
            // The first result creates the adapter; later scans from a refresh pass the new list
            // to the existing one.
            if (gridView != null && gridView.getAdapter() == null) {
                adapter = new LocalImageAdapter(items, activity);
                gridView.setAdapter(adapter);
            } else {
                adapter.update(items);
            }
        }
        // Runs whether or not items is null, and the loading view is hidden in both cases.
        checkForData(this, items);
        AppLoadViewUtil.getInstance().hideBigLoad(rootView);
    }

    /**
     * Paths keep the order of items, so the tapped grid position points at the same image in the
     * gallery list.
     */
    private ArrayList<String> listOfPaths() {
        ArrayList<String> listOfPaths = new ArrayList<>();
        for (LocalImageModel imageModel : items) {
            listOfPaths.add(imageModel.getImagePath());
        }
        return listOfPaths;
    }

    private void addOnClickItems() {
        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored until a scan has produced a non-empty list.
                    if (items != null && !items.isEmpty()) {
                        AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                                AnalyticsTrackers.Actions.OPEN_PIC);
                        ArrayList<String> imagesList = listOfPaths();
                        Intent intent = new Intent(activity, ImageGalleryActivity.class);
                        intent.putStringArrayListExtra(AppConstantes.EXTRA_IMAGES, imagesList);
                        // For example, tapping position 2 opens the gallery on the third path of
                        // the list.
                        intent.putExtra(AppConstantes.EXTRA_POSITION, position);
                        intent.putExtra(AppConstantes.EXTRA_FROM, AppConstantes.EXTRA_LOCAL);
                        startActivity(intent);
                    }
                }
            });
            gridView.setOnItemLongClickListener(this);
        }
    }

    private void addDeleteDialog(final LocalImageModel imageModel) {
        if (imageModel != null) {
            // The image's name is inserted into the localized question.
            final String message = String.format(getString(R.string.images_delete_question), imageModel.getImageName());
            AppDialogs.getInstance().general(activity, getString(R.string.images_delete), message)
                    .withPositiveButtonListener(getString(R.string.ok_label),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // The file is not changed here; the list only changes later,
                                    // when onFileDeleted runs.
                                    AppBusProvider.getInstance().postObject(new DeletedFile(imageModel));
                                }
                            })
                    .withNegativeButtonListener(getString(R.string.cancel_label),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                    .show();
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

    private void refreshContent() {
        // Waits 500 ms, then clears the current list, starts a new scan and stops the pull
        // spinner; the scan task shows its own loading view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.cleanList(items, adapter);
                getLocalImagesTask();
                pullLayout.setRefreshing(false);
            }
        }, 500);
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Defaults to handled; events that are not accepted return false, and a view that returns
        // false for DRAG_STARTED gets no more events for that drag.
        boolean handled = true;
        int action = event.getAction();

        switch (action) {

            case DragEvent.ACTION_DRAG_STARTED:

                // At drag start the trash resets its scale to 1; any other view with this listener
                // hides itself when the clip is plain text, as the one built in onItemLongClick
                // is.
                if (view.getId() == R.id.delete_pot) {
                    view.animate().scaleX(1);
                    view.animate().scaleY(1);
                } else {
                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        view.setVisibility(View.GONE);
                    } else {
                        handled = false;
                    }
                }
                break;

            case DragEvent.ACTION_DRAG_ENTERED:

                if (view.getId() == R.id.delete_pot) {
                    // Hovering over the trash enlarges it to 1.3 times its size as feedback.
                    trash.setImageResource(R.drawable.trash_select);
                    view.animate().scaleX(1.3f);
                    view.animate().scaleY(1.3f);
                }
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                // Ignore the event
                break;

            case DragEvent.ACTION_DRAG_EXITED:

                if (view.getId() == R.id.delete_pot) {
                    // Leaving the trash restores its normal scale.
                    trash.setImageResource(R.drawable.trash_select);
                    view.animate().scaleX(1f);
                    view.animate().scaleY(1f);
                }
                view.invalidate();

                break;

            case DragEvent.ACTION_DROP:

                if (view.getId() == R.id.delete_pot) {
                    // The dragged model is looked up by the position saved at long press, not by
                    // the clip's text, and is only passed to the confirmation dialog.
                    final LocalImageModel imageModel = items.get(draggedIndex);
                    addDeleteDialog(imageModel);
                    draggedIndex = AppConstantes.INTEGER_NEGATIVE;
                }

                // falls through to hide the trash after a drop
            case DragEvent.ACTION_DRAG_ENDED:
                // After 20 ms the trash fades out and is hidden; this runs for both a drop and the
                // end of the drag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation fade = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
                        trash.startAnimation(fade);
                        trash.setVisibility(View.INVISIBLE);
                    }
                }, 20);

                if (view.getId() == R.id.delete_pot) {
                    view.animate().scaleX(1f);
                    view.animate().scaleY(1f);
                } else {
                    // A view that hid itself at drag start is shown again.
                    view.setVisibility(View.VISIBLE);
                }
                // Removing the listener means the trash reacts only after the next long press
                // registers it again.
                view.setOnDragListener(null);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position goes into the clip as plain text, which is the MIME type the drag-start
        // check looks for.
        ClipData.Item item = new ClipData.Item("" + position);

        String[] mimeTypes = new String[1];
        mimeTypes[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
        ClipData data = new ClipData("" + position, mimeTypes, item);

        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);

        view.startDrag(data, shadow, null, 0);

        // The index is kept in a field so the drop handler can find the item without parsing the
        // clip.
        draggedIndex = position;

        Animation fade = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        trash.startAnimation(fade);
        trash.setImageResource(R.drawable.trash_select);
        // The trash is shown and given this fragment as its drag listener so it can act as the
        // drop target.
        trash.setVisibility(View.VISIBLE);
        trash.setOnDragListener(this);

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onFileDeleted(File file) {
        // Matches by absolute path and removes only the first match; leaving the loop right after
        // the removal means iteration does not continue over the changed list.
        for (LocalImageModel imageModel : items) {
            if (imageModel.getImagePath().equals(file.getAbsolutePath())) {
                items.remove(imageModel);
                break;
            }
        }

        // The adapter is refreshed even when no entry matched.
        adapter.update(items);
    }

    private void finishAll() {
        // Called from onDetach, onDestroyView and onDestroy, so it can run more than once for the
        // same task.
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
