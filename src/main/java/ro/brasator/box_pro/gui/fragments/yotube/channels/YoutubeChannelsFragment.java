/*
 * Shows YouTube channels fetched by GetYoutubeChannelsTask in a pull-to-refresh list. onCreateView
 * finds the views and creates the bus listener. onActivityCreated then starts the first fetch,
 * attaches the pull, tap and long-press listeners, and registers the listener on the app bus. A
 * pull or a ReloadChannels event schedules a refresh 500 ms later; it empties the shown list and
 * starts a new fetch, whose result is reversed and handed to the adapter. Tapping a row opens the
 * playlist screen; a long press opens the delete action. finishAll closes the latest task and
 * drops any pending refresh when the view is destroyed, the fragment is detached, or the fragment
 * is destroyed.
 */
package ro.brasator.box_pro.gui.fragments.yotube.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseFragment;
import ro.brasator.box_pro.gui.base.center.YoutubeChannelCenter;
import ro.brasator.box_pro.gui.fragments.yotube.channels.adapter.YoutubeChannelsAdapter;
import ro.brasator.box_pro.gui.screens.youtube.YoutubePlayListScreen;
import ro.brasator.box_pro.logic.bus.AppBusListener;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.model.YoutubeChannel;
import ro.brasator.box_pro.logic.model.bus.ReloadChannels;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.logic.task.GetYoutubeChannelsTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;

public class YoutubeChannelsFragment extends BaseFragment {

    /**
     * A new instance is created in initItems on every onCreateView, so each view has its own
     * listener to register and unregister.
     */
    public BusListener busListener;

    private View rootView;

    private SwipeRefreshLayout pullLayout;
    private ListView listview;

    private Activity activity;
    private List<YoutubeChannel> items;
    private YoutubeChannelsAdapter adapter;

    /**
     * Each new fetch overwrites this field, so finishAll can only close the most recent task.
     */
    private AsyncTask task;

    /**
     * Runs the delayed refresh, so finishAll can drop one that is still waiting.
     */
    private final Handler refreshHandler = new Handler();

    public YoutubeChannelsFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = getActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.channels_fragment, container, false);

        // Must run before onActivityCreated, which uses listview, pullLayout and busListener.
        initItems();


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If this check fails, no fetch starts, no listeners are attached and nothing is
        // registered. The teardown callbacks still call unregisterBus.
        if (activity != null && isAdded()) {
            addGetChannelsTask();

            addPullListener();

            addClickItem();

            addLongClickItem();


            //register bus
            AppBusProvider.getInstance().registerBus(busListener);
        }
    }


    private void initItems() {
        listview = (ListView) rootView.findViewById(R.id.listview);

        pullLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_layout);
        pullLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);

        busListener = new BusListener();
    }

    private void addGetChannelsTask() {
        task = new GetYoutubeChannelsTask() {
            @Override
            protected void onPostExecute(List<YoutubeChannel> result) {
                super.onPostExecute(result);
                // A null result keeps the previous items. populateList still runs, so checkForData
                // always gets called after a fetch.
                if (result != null) {
                    items = result;
                }

                populateList();
            }
        }.execute();
    }

    private void populateList() {
        if (items != null) {
            // Reverses the list in place. The adapter holds this same list object, so the rows
            // show the reverse of the task's order: A, B, C appears as C, B, A.
            Collections.reverse(items);
            // After the view is recreated, the new ListView has no adapter, so a fresh adapter is
            // built. Otherwise the existing one is handed the list through update.
            if (listview.getAdapter() == null) {
                adapter = new YoutubeChannelsAdapter(items, activity);
                listview.setAdapter(adapter);
            } else {
                adapter.update(items);
            }
        }

        // Runs whether or not items is null and passes it unchanged.
        checkForData(this, items);
    }

    private void addClickItem() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly, because the adapter shows this same list in
                // the same order.
                YoutubeChannel item = items.get(position);

                // If the connection check fails, a tap does nothing.
                if (AppNetworkCheck.hasInternetConnection(activity, false)) {
                    Intent intent = new Intent(activity, YoutubePlayListScreen.class);
                    intent.putExtra(AppConstantes.EXTRA_CHANNEL_ID, item.getId());
                    intent.putExtra(AppConstantes.EXTRA_CHANNEL_TITLE, item.getTitle());
                    intent.putExtra(AppConstantes.EXTRA_CHANNEL_COVER, item.getThumbnail());
                    startActivity(intent);
                }
            }
        });
    }

    private void addLongClickItem() {
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                YoutubeChannel item = items.get(position);

                //show dialog
                YoutubeChannelCenter.addDeleteAction(activity, item);

                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                return true;
            }
        });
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
        // After 500 ms, the runnable empties the current list and starts a new fetch. It stops the
        // spinner at once, without waiting for the fetch to finish.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    // Clearing the list the adapter shares, then notifying, leaves the list
                    // visibly empty until the new fetch returns.
                    items.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                addGetChannelsTask();
                pullLayout.setRefreshing(false);
            }
        }, 500);
    }


    private class BusListener extends AppBusListener {
        @Subscribe
        public void onReloadChannels(ReloadChannels event) {
            refreshContent();
        }
    }


    private void finishAll() {
        AppTasksWrapper.getInstance().closeExecutedTask(task);
        // A null token removes every runnable queued on refreshHandler, so a refresh scheduled
        // before teardown never reaches the destroyed views.
        refreshHandler.removeCallbacksAndMessages(null);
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

        // The listener belongs to this view; onActivityCreated registers a new one with the next.
        AppBusProvider.getInstance().unregisterBus(busListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters once more here; onDestroyView has already unregistered the same listener.
        finishAll();

        //unregister bus
        AppBusProvider.getInstance().unregisterBus(busListener);
    }
}
