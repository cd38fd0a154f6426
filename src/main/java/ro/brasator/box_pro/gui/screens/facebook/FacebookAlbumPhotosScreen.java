/*
 * Shows the photos of one Facebook album in a pull-to-refresh grid. onCreate reads the album id
 * and name from the launching intent, sets the toolbar title, finds the grid and refresh layout,
 * wires the refresh and click listeners, then starts an asynchronous Graph API request. Its
 * callback appends one image URL per photo to the shared items list and calls populateView, which
 * creates the adapter on first load and otherwise hands it the same list. Refreshing clears that
 * list after a short delay and repeats the request. Tapping a cell opens a swipeable gallery of
 * the current URLs at that position.
 */
package ro.brasator.box_pro.gui.screens.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.gui.screens.facebook.adapter.FacebookAlbumPhotoAdapter;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppLog;
import ro.brasator.box_pro.utils.AppUtils;
import ro.brasator.box_pro.utils.swipegallery.ImageGalleryActivity;

public class FacebookAlbumPhotosScreen extends BaseAppCompatActivity {

    /**
     * Album id and name come from the intent extras and stay null if the intent has none; the id
     * forms the Graph request path.
     */
    private String albumId;
    private String albumName;
    private GridView gridView;
    private FacebookAlbumPhotoAdapter adapter;
    /**
     * Single list instance shared with the adapter: requests append to it, refresh clears it, and
     * clicks copy it.
     */
    private List<String> items;
    private SwipeRefreshLayout pullLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls below must keep their order: extras are read before the title and the request
        // use them, and setupItems runs before the listener methods, which use the grid and
        // refresh layout it finds.
        setContentView(R.layout.facebook_album_photos_screen);
        //get bundle from previous activity
        getBundleExtra();
        //init actionBar
        setupActionBar();
        //init items
        setupItems();
        //add pull to refresh listener
        addPullListener();
        //add on click listener on each item
        addOnClickItems();
        //get facebook response
        getAlbumPhotosRequest();
    }

    private void getBundleExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            albumId = bundle.getString(AppConstantes.EXTRA_FB_ALBUM_ID);
            albumName = bundle.getString(AppConstantes.EXTRA_FB_ALBUM_NAME);
        }
    }

    private void setupActionBar() {
        //get actionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //setup actionBar
        setActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            //setup title
            supportActionBar.setTitle(albumName);
        }

    }

    private void setupItems() {
        //setup items list
        items = new ArrayList<>();

        //find views from xml
        gridView = (GridView) findViewById(R.id.gridView);
        pullLayout = (SwipeRefreshLayout) findViewById(R.id.pull_layout);

        //refresh colors scheme
        pullLayout.setColorSchemeResources(R.color.refresh_color_1,
                R.color.refresh_color_2,
                R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    private void getAlbumPhotosRequest() {
        // The full-screen loader shown here is hidden by populateView on success or by the error
        // branch of the callback.
        AppLoadViewUtil.getInstance().showBigLoad(FacebookAlbumPhotosScreen.this);
        // Create a new Request for photos inside entire albumId
        Bundle parameters = new Bundle();
        // Graph field expansion asking for up to 9999 photos of the album in one response, each
        // with only its images list.
        parameters.putString("fields", "photos.limit(9999){images}");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + albumId,
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        if (response.getError() == null) {
                            //handle send request
                            try {
                                // Any parse failure, such as a missing photos key or a photo
                                // without images, is caught below; URLs added before it stay in
                                // the list and populateView still runs.
                                JSONArray jPhotosData = response.getJSONObject().getJSONObject("photos").getJSONArray("data");
                                for (int i = 0; i < jPhotosData.length(); i++) {
                                    JSONArray jImages = jPhotosData.getJSONObject(i).optJSONArray("images");

                                    // Takes the first entry, in the array's order, that is
                                    // narrower than 1280 px, then stops; for widths 2048, 960, 480
                                    // the 960 source is added. A photo with no such entry adds
                                    // nothing, so grid positions need not match photo indexes.
                                    for (int j = 0; j < jImages.length(); j++) {
                                        //get image size
                                        int width = jImages.getJSONObject(j).getInt("width");
                                        if (width < 1280) {
                                            //put into items list
                                            String sourceUrl = jImages.getJSONObject(j).getString("source");
                                            items.add(sourceUrl);
                                            break;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                AppLog.e(e.getMessage());
                            }
                            populateView();
                        } else {
                            // On a Graph error no items are added and the adapter is left as it
                            // was; only the loader is hidden and the error message shown.
                            AppLoadViewUtil.getInstance().hideBigLoad(FacebookAlbumPhotosScreen.this);
                            //show facebook error
                            String fbErr = response.getError().getErrorMessage();
                            AppDialogs.getInstance().error(FacebookAlbumPhotosScreen.this, fbErr).show();
                        }
                    }
                });
        // Returns at once and the callback runs later, so nothing after this call may assume items
        // is filled.
        request.executeAsync();
    }

    private void populateView() {
        // The first load creates the adapter over the items list itself; later loads, such as
        // after a refresh, reuse it and pass the same list again so the grid redraws.
        if (items != null && gridView.getAdapter() == null) {
            adapter = new FacebookAlbumPhotoAdapter(FacebookAlbumPhotosScreen.this, items);
            gridView.setAdapter(adapter);
        } else {
            //notify adapter of changes
            adapter.update(items);
        }

        //check for data
        checkForData(FacebookAlbumPhotosScreen.this, items);
        //hide loading
        AppLoadViewUtil.getInstance().hideBigLoad(FacebookAlbumPhotosScreen.this);
    }

    private void addOnClickItems() {
        //add on item click listener to open gallery
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copied because the extra takes an ArrayList; the gallery gets a snapshot of the
                // URLs at click time, and position indexes into it.
                ArrayList<String> images = new ArrayList<>(items);
                //open gallery and swipe between items
                Intent intent = new Intent(FacebookAlbumPhotosScreen.this, ImageGalleryActivity.class);
                intent.putStringArrayListExtra(AppConstantes.EXTRA_IMAGES, images);
                intent.putExtra(AppConstantes.EXTRA_POSITION, position);
                intent.putExtra(AppConstantes.EXTRA_FROM, AppConstantes.EXTRA_FACEBOOK);
                startActivity(intent);
            }
        });

    }

    private void addPullListener() {
        //add refresh listener
        pullLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connection nothing is reloaded, so the spinner is turned off here
                // instead of in refreshContent.
                if (AppNetworkCheck.hasInternetConnection(FacebookAlbumPhotosScreen.this, false)) {
                    //refresh content
                    refreshContent();
                } else {
                    pullLayout.setRefreshing(false);
                }
            }
        });
    }

    private void refreshContent() {
        //set delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //clear items and clear root view
                AppUtils.cleanList(items, adapter);
                //get fresh data
                getAlbumPhotosRequest();
                //hide refresh indicator
                pullLayout.setRefreshing(false);
            }
        }, 500L);
    }
}
