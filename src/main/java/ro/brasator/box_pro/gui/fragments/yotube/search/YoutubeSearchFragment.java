/*
 * Searches YouTube through YoutubeSearchTask and shows the results in a paged list. On start it
 * searches a word picked at random from keyWords; pressing Done in searchInput clears the list and
 * searches the typed text. Each response is merged into items and shown through
 * YoutubeSearchAdapter, and scrolling to the end of a list of at least 25 rows asks for the next
 * page with nextPageToken. isLoading, noMoreItems and nextPageToken hold the paging state, and
 * clearList resets all three. Swipe-to-refresh clears the input and starts a new random search
 * after 500 ms, and finishAll closes the request and drops a pending refresh.
 */
package ro.brasator.box_pro.gui.fragments.yotube.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.base.BaseFragment;
import ro.brasator.box_pro.gui.fragments.yotube.search.adapter.YoutubeSearchAdapter;
import ro.brasator.box_pro.gui.screens.youtube.YoutubeVideoScreen;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.manager.error.AppErrorManager;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.requests.YoutubeSearchTask;
import ro.brasator.box_pro.logic.task.wrapper.AppTasksWrapper;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppKeyboard;
import ro.brasator.box_pro.utils.AppUtils;

public class YoutubeSearchFragment extends BaseFragment {
  private View rootView;
  private Activity activity;

  private ListView listview;
  private List<SearchResult> items;
  private YoutubeSearchAdapter adapter;

  /**
   * Paging cursor: empty asks for the first page, a token from the last response asks for the page
   * after it, and null is treated as no further page.
   */
  private String nextPageToken = "";
  /**
   * Set when onScroll asks for a page, and cleared by a response, by clearList, or by a touch
   * scroll once the footer is gone; while it is set, no further page is requested.
   */
  private boolean isLoading;
  /**
   * Set by an empty or null response or by a null token, and it stops paging until clearList runs.
   */
  private boolean noMoreItems;
  /**
   * The query that every later page reuses, so the following pages match the first one.
   */
  private String searchWord = "";

  private EditText searchInput;

  /**
   * A single footer view, made when the fragment is created, that shows under the list while a
   * page loads and is hidden through AppLoadViewUtil afterwards.
   */
  private View footerView = AppLoadViewUtil.getInstance().footerLoadView();
  private AsyncTask searchRequest;
  private SwipeRefreshLayout pullLayout;

  /**
   * Runs the delayed refresh, so finishAll can drop one that is still waiting.
   */
  private final Handler refreshHandler = new Handler();

  private final String keyWords[] = {
      "doza de has", "tomorrowland", "motgp", "fromula 1", "mountain biking", "nature",
      "creative monkeyz", "dota 2", "gta 5", "cs go", "bleach", "naruto", "collegehumor", "nascar",
      "Star Wars: Battlefront", "Frozen Cortex", "funny moments dota 2", "vikings trailer",
      "Total War: Attila", "The Witcher 3: Wild Hunt", "Batman: Arkham Knight", "imedb", "vevo",
      "hobbit trailer", "trailer 2016", "dota cinema", "World of Warcraft", "dota wtf", "games 2016",
      "BRomania", "Dota Watafak", "Bleach AMV", "Arrrow", "Flash", "Deadpool trailer"
  };

  @Override public void onAttach(final Context context) {
    super.onAttach(context);
    activity = getActivity();
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Uses the activity captured in onAttach to keep the soft keyboard hidden when the window
    // opens; addSearchListener shows it later, after 500 ms.
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.search_fragment, container, false);

    setupActionBar();
    setupItems();
    return rootView;
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (activity != null && isAdded()) {
      addPullListener();
      addSearchListener();
      addClickItem();
      addListScroll();
      firstLoadAndSearch();
    }
  }

  private void setupActionBar() {
    // Casts the host activity, so this fragment needs a BaseAppCompatActivity host; any other host
    // throws ClassCastException here.
    ActionBar actionBar = ((BaseAppCompatActivity) activity).getSupportActionBar();
    if (actionBar != null && activity != null) {
      actionBar.setHomeButtonEnabled(true);
    }
  }

  private void setupItems() {
    noMoreItems = false;
    isLoading = false;
    searchInput = (EditText) rootView.findViewById(R.id.search_input);
    listview = (ListView) rootView.findViewById(R.id.listview);
    // Starts empty rather than null, so the first onSuccess takes its items.isEmpty() branch.
    items = new ArrayList<>();
    pullLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_layout);
    pullLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2,
        R.color.refresh_color_3, R.color.refresh_color_4);
  }

  private void firstLoadAndSearch() {
    // Takes an index from AppUtils in the range 0 to keyWords.length - 1; the empty third argument
    // to searchData fetches the first page.
    int randOption = AppUtils.generateRandomNumber(0, keyWords.length - 1);
    final String keyWord = keyWords[randOption];
    // Searched as written; the client encodes the query itself.
    searchWord = keyWord;
    searchData(true, searchWord, "");
  }

  private void addSearchListener() {
    searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // DONE returns false so that the default handling of that action still runs, while any
        // other action returns true and is swallowed.
        boolean consumed = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          if (AppNetworkCheck.hasInternetConnection(activity, false)) {
            // clearList runs first and resets nextPageToken to empty, so the nextPageToken passed
            // below asks for the first page of the new word.
            clearList();
            try {
              searchWord = v.getText().toString();
            } catch (final Exception e) {
              e.printStackTrace();
            }
            searchData(true, searchWord, nextPageToken);
          }
        } else {
          consumed = true;
        }
        return consumed;
      }
    });

    // Posted on its own Handler rather than refreshHandler, so finishAll leaves it in place.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        AppKeyboard.showSoftKeyboard(activity, searchInput);
      }
    }, 500);
  }

  private void searchData(final boolean showLoad, final String keywords, final String page) {
    // showLoad picks the loader: the full-screen one for a new search, the list footer for a
    // further page.
    if (showLoad) {
      AppLoadViewUtil.getInstance().showBigLoad(rootView);
    } else {
      AppLoadViewUtil.getInstance().showFooterLoad(listview, footerView);
    }

    searchRequest = new YoutubeSearchTask(keywords, page, new UICallback<SearchListResponse>() {
      @Override public void onSuccess(final SearchListResponse response) {
        if (response != null) {
          // An empty page stops paging. The first non-empty page replaces items with the
          // response's list, and later pages append only results that equals does not find already
          // present; for example, items [a, b] plus a page [b, c] gives [a, b, c].
          if (response.getItems().isEmpty()) {
            noMoreItems = true;
          } else if (items.isEmpty()) {
            items = response.getItems();
          } else {
            for (int i = 0; i < response.getItems().size(); i++) {
              if (!items.contains(response.getItems().get(i))) {
                items.add(response.getItems().get(i));
              }
            }
          }
          populateList();
          // Stored after the merge; a null token makes the next end-of-list scroll set noMoreItems
          // instead of asking again.
          nextPageToken = response.getNextPageToken();
          isLoading = false;
        } else {
          noMoreItems = true;
          isLoading = false;
          populateList();
        }
      }

      @Override public void onFailure(final ProcessErrorResponse error) {
        // The loaders go and the error is shown.
        AppLoadViewUtil.getInstance().hideBigLoad(rootView);
        AppLoadViewUtil.getInstance().hideFooterLoad(listview, footerView);
        AppErrorManager.getInstance().errorManager(error, activity);
      }
    }).execute();
  }

  private void populateList() {
    if (items != null) {
      // The first result creates the adapter on items, and later results go through update. After
      // the first page, items is the response's own list, and later pages append to it.
      if (listview != null && listview.getAdapter() == null) {
        adapter = new YoutubeSearchAdapter(items, activity);
        listview.setAdapter(adapter);
      } else {
        adapter.update(items);
      }
    }
    checkForData(this, items);

    // Both loaders are hidden here, whichever one searchData showed.
    AppLoadViewUtil.getInstance().hideBigLoad(rootView);
    AppLoadViewUtil.getInstance().hideFooterLoad(listview, footerView);
  }

  private void addClickItem() {
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(final AdapterView<?> av, final View v, final int pos,
          final long id) {
        final SearchResult searchResult = items.get(pos);
        // Falls back to an empty thumbnail URL when the snippet, the thumbnail set or its high
        // entry is missing.
        String thumbUrl = "";
        if (items.get(pos).getSnippet() != null
            && items.get(pos).getSnippet().getThumbnails() != null
            && items.get(pos).getSnippet().getThumbnails().getHigh() != null) {
          thumbUrl = items.get(pos).getSnippet().getThumbnails().getHigh().getUrl();
        }
        if (AppNetworkCheck.hasInternetConnection(activity, false)) {
          Intent intent = new Intent(activity, YoutubeVideoScreen.class);
          intent.putExtra(AppConstantes.EXTRA_VIDEO_ID, searchResult.getId().getVideoId());
          intent.putExtra(AppConstantes.EXTRA_VIDEO_THUMB, thumbUrl);
          intent.putExtra(AppConstantes.EXTRA_VIDEO_NAME, searchResult.getSnippet().getTitle());
          startActivity(intent);
        }
      }
    });
  }

  private void addListScroll() {
    listview.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // The footer shows while a page loads. Without it, a page that failed is asked again when
        // the user scrolls anew.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && listview.getFooterViewsCount() == 0) {
          isLoading = false;
        }
      }

      @Override
      public void onScroll(final AbsListView view, final int firstVisibleItem,
          final int visibleItemCount, final int totalItemCount) {
        // lastInScreen is one past the last visible index, so equality means the end of the list
        // is on screen. For example, first 20, 5 visible and 25 in all gives 25 == 25 and 25 >=
        // 25, so a page is requested; with only 12 rows nothing more is fetched.
        final int lastInScreen = firstVisibleItem + visibleItemCount;
        if (lastInScreen == totalItemCount && lastInScreen >= 25
            && (!isLoading && !noMoreItems)) {
          // Set before the request so that the many onScroll calls during one fling ask for the
          // page only once.
          isLoading = true;
          if (nextPageToken != null) {
            searchData(false, searchWord, nextPageToken);
          } else {
            // No token means no further page, so the loading flag is cleared and paging stops.
            noMoreItems = true;
            isLoading = false;
          }
        }
      }
    });
  }

  private void clearList() {
    if (items != null) {
      items.clear();
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
    // Closes any request still in flight before the new search starts.
    AppTasksWrapper.getInstance().closeExecutedTask(searchRequest);
    isLoading = false;
    noMoreItems = false;
    // Set back to empty so that the next searchData asks for the first page.
    nextPageToken = "";
  }

  private void addPullListener() {
    pullLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        if (AppNetworkCheck.hasInternetConnection(activity, false)) {
          refreshContent();
        } else {
          // With no connection the spinner stops at once and the current results stay.
          pullLayout.setRefreshing(false);
        }
      }
    });
  }

  private void refreshContent() {
    // After 500 ms this empties the input, resets the list and the paging state, and starts a new
    // random search; it is posted on refreshHandler so finishAll can cancel it.
    refreshHandler.postDelayed(new Runnable() {
      @Override public void run() {
        searchInput.setText("");
        clearList();
        firstLoadAndSearch();
        pullLayout.setRefreshing(false);
      }
    }, 500);
  }

  private void finishAll() {
    // Called from onDetach, onDestroyView and onDestroy, so it can run several times for one
    // request.
    AppTasksWrapper.getInstance().closeExecutedTask(searchRequest);
    refreshHandler.removeCallbacksAndMessages(null);
  }

  @Override public void onDetach() {
    super.onDetach();
    finishAll();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    finishAll();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    finishAll();
  }
}
