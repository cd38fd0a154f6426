/*
 * Shows the saved favourite videos in a list and keeps that list current. onActivityCreated starts
 * GetYoutubeFavoriteTask, whose result is reversed in place and handed to YoutubeFavoriteAdapter,
 * so the fragment and the adapter share one list object. A swipe-to-refresh or a ReloadFavorites
 * event on the bus clears that list, waits 500 ms on refreshHandler and runs the task again.
 * Tapping a row opens YoutubeVideoScreen when there is a connection, and a long press opens the
 * removal dialog of YoutubeFavouriteCenter. finishAll closes the running task and drops a waiting
 * refresh when the view, the fragment or its attachment ends.
 */
package ro.brasator.box_pro.gui.fragments.yotube.favorites;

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

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseFragment;
import ro.brasator.box_pro.gui.base.center.YoutubeFavouriteCenter;
import ro.brasator.box_pro.gui.fragments.yotube.favorites.adapter.YoutubeFavoriteAdapter;
import ro.brasator.box_pro.gui.screens.youtube.YoutubeVideoScreen;
import ro.brasator.box_pro.logic.bus.AppBusListener;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.model.YoutubeFavoriteVideo;
import ro.brasator.box_pro.logic.model.bus.ReloadFavorites;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.logic.task.GetYoutubeFavoriteTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;

public class YoutubeFavoritesFragment extends BaseFragment {
  private View rootView;
  private Activity activity;

  private ListView listview;
  private List<YoutubeFavoriteVideo> items;
  private YoutubeFavoriteAdapter adapter;

  private SwipeRefreshLayout pullLayout;
  /**
   * Holds the load most recently started by getFavoritesVideosTask, which is the one finishAll
   * closes.
   */
  private AsyncTask task;

  /**
   * Runs the delayed refresh, so finishAll can drop one that is still waiting.
   */
  private final Handler refreshHandler = new Handler();

  /**
   * Created in setupItems, so each new view gets its own listener; it forwards ReloadFavorites
   * events to refreshContent.
   */
  public BusListener busListener;

  @Override public void onAttach(final Context context) {
    super.onAttach(context);
    // Used for the adapter, the network check, intents and dialogs; onActivityCreated skips all
    // setup while it is null.
    activity = getActivity();
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    AnalyticsTrackers.getInstance().screen(getClass().getName());
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.favorites_fragment, container, false);

    setupItems();
    return rootView;
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Setup runs only while attached with the activity captured in onAttach. The bus registration
    // made here is undone in onDestroyView.
    if (activity != null && isAdded()) {
      getFavoritesVideosTask();
      addPullListener();
      addClickItem();
      addLongClickItem();
      AppBusProvider.getInstance().registerBus(busListener);
    }
  }

  private void setupItems() {
    listview = (ListView) rootView.findViewById(R.id.listview);
    pullLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_layout);
    pullLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2,
        R.color.refresh_color_3, R.color.refresh_color_4);

    busListener = new BusListener();
  }

  private void getFavoritesVideosTask() {
    task = new GetYoutubeFavoriteTask() {
      // A null result keeps the previous list, and populateList still runs so checkForData sees
      // the current state.
      @Override protected void onPostExecute(final List<YoutubeFavoriteVideo> items) {
        super.onPostExecute(items);
        if (items != null) {
          YoutubeFavoritesFragment.this.items = items;
        }
        populateList();
      }
    }.execute();
  }

  private void populateList() {
    if (items != null) {
      // Reverses in place on every call, so rows show in the opposite order to the task's result;
      // for example [A, B, C] is shown as C, B, A.
      Collections.reverse(items);
      // The first load creates the adapter on this same list object; later loads hand the list
      // over through update.
      if (listview != null && listview.getAdapter() == null) {
        adapter = new YoutubeFavoriteAdapter(items, activity);
        listview.setAdapter(adapter);
      } else {
        adapter.update(items);
      }
    }

    // Runs even when no list has loaded yet, passing null on to checkForData.
    checkForData(this, items);
  }

  private void addClickItem() {
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(final AdapterView<?> av, final View v, final int pos,
          final long id) {
        // The extras carry the id, cover and name of the tapped row; without a connection nothing
        // is started.
        final String videoId = items.get(pos).getId();
        final String videoThumb = items.get(pos).getCover();
        final String videoName = items.get(pos).getName();
        if (AppNetworkCheck.hasInternetConnection(activity, false)) {
          Intent intent = new Intent(activity, YoutubeVideoScreen.class);
          intent.putExtra(AppConstantes.EXTRA_VIDEO_ID, videoId);
          intent.putExtra(AppConstantes.EXTRA_VIDEO_THUMB, videoThumb);
          intent.putExtra(AppConstantes.EXTRA_VIDEO_NAME, videoName);
          startActivity(intent);
        }
      }
    });
  }

  private void addLongClickItem() {
    listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(final AdapterView<?> parent, final View view,
          final int position, final long id) {
        // Builds a minimal Video holding only the id and a snippet title, the two fields the
        // favourite supplies, for the removal dialog.
        final Video video = new Video();
        video.setId(items.get(position).getId());
        final VideoSnippet videoSnippet = new VideoSnippet();
        videoSnippet.setTitle(items.get(position).getName());
        video.setSnippet(videoSnippet);
        YoutubeFavouriteCenter.addRemoveFromFavoritesDialog(activity, video);
        // Returning true consumes the long press, so the item click listener does not also fire.
        return true;
      }
    });
  }

  private void addPullListener() {
    pullLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        refreshContent();
      }
    });
  }

  private void refreshContent() {
    // Waits 500 ms before clearing and reloading; posting on refreshHandler lets finishAll cancel
    // it if the view ends first.
    refreshHandler.postDelayed(new Runnable() {
      @Override public void run() {
        if (items != null) {
          // Clears the list the adapter shares, so notifyDataSetChanged shows an empty list until
          // the new load arrives.
          items.clear();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
        getFavoritesVideosTask();
        // The spinner stops once the new load has started, not when it finishes.
        pullLayout.setRefreshing(false);
      }
    }, 500);
  }

  private void finishAll() {
    // Called from onDetach, onDestroyView and onDestroy, so it can run more than once for the same
    // task.
    AppTasksWrapper.getInstance().closeExecutedTask(task);
    refreshHandler.removeCallbacksAndMessages(null);
  }

  @Override public void onDetach() {
    super.onDetach();
    finishAll();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    finishAll();
    // The listener belongs to this view; onActivityCreated registers a new one with the next.
    AppBusProvider.getInstance().unregisterBus(busListener);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    finishAll();
    AppBusProvider.getInstance().unregisterBus(busListener);
  }

  private class BusListener extends AppBusListener {
    @Subscribe public void onReloadFavorites(final ReloadFavorites event) {
      refreshContent();
    }
  }
}
