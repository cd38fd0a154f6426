/*
 * Shows the signed-in user's Facebook albums in a grid and opens an album's photo screen on tap.
 * Once the activity exists, the fragment checks the login with UserCenter. If the user is signed
 * in, one Graph request lists the albums, and then one request per album fetches its cover image.
 * countRequests counts the cover requests still running, and the grid is filled when it reaches
 * zero. If the user is not signed in, the loading view is hidden and a message pointing to
 * settings is shown instead.
 */
package ro.brasator.box_pro.gui.fragments.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseFragment;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.gui.fragments.facebook.adapter.FBAlbumsAdapter;
import ro.brasator.box_pro.gui.screens.facebook.FacebookAlbumPhotosScreen;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.center.UserCenter;
import ro.brasator.box_pro.logic.model.AlbumObj;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.utils.AppConstantes;

public class FacebookFragment extends BaseFragment {

    private Activity activity;
    private View rootView;
    private GridView gridView;
    private ArrayList<AlbumObj> items;
    private FBAlbumsAdapter adapter;
    /**
     * Number of cover-photo requests still running; populateView is called only when the last
     * callback brings it back to zero.
     */
    private int countRequests = 0;
    /**
     * Cover requests are collected while the album list is parsed and started together afterwards,
     * so countRequests already holds their full number before any of them can finish.
     */
    private List<GraphRequest> albumCoverRequests;
    private TextView goSettingsMessage;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.facebook_fragment, container, false);
        setupItems();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both Graph callbacks and the click listener use activity and the views, so nothing
        // starts unless the fragment is attached.
        if (activity != null && isAdded()) {
            getLoginStatus();
            addOnClickItems();
        }
    }

    private void setupItems() {
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        items = new ArrayList<>();
        albumCoverRequests = new ArrayList<>();
        goSettingsMessage = (TextView) rootView.findViewById(R.id.fb_go_settings_message);
    }


    private void getLoginStatus() {
        if (UserCenter.isCurrentUserLogIn()) {
            goSettingsMessage.setVisibility(View.GONE);
            getAlbumsRequest();
        } else {
            AppLoadViewUtil.getInstance().hideBigLoad(rootView);
            goSettingsMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests id, name, photo count and cover photo for every album of the current token's user.
     * Each album entry that parses fully becomes an AlbumObj and gets its own cover request.
     */
    private void getAlbumsRequest() {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,count,cover_photo");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + AccessToken.getCurrentAccessToken().getUserId() + "/albums",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // The response can arrive after the fragment was removed; it is then
                        // ignored so no view or dialog is touched.
                        if (isAdded()) {
                            if (response.getError() == null) {
                                JSONObject joMain = response.getJSONObject();
                                // Without a "data" array no album is added, so the code falls
                                // through to the no-cover branch below.
                                if (joMain.has("data")) {
                                    JSONArray jaData = joMain.optJSONArray("data");
                                    for (int i = 0; i < jaData.length(); i++) {
                                        try {
                                            JSONObject object = jaData.getJSONObject(i);
                                            AlbumObj album = new AlbumObj();
                                            album.albumId = object.getString("id");
                                            album.albumTitle = object.getString("name");
                                            album.photoCount = object.getInt("count");
                                            // An album lacking cover_photo or any other field
                                            // throws here and is skipped whole, so items,
                                            // albumCoverRequests and countRequests stay in step.
                                            JSONObject coverObj = object.getJSONObject("cover_photo");
                                            albumCoverRequests.add(getCoverPhotoUrlRequest(album, coverObj.getString("id")));
                                            items.add(album);
                                            countRequests++;
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                                if (albumCoverRequests != null && !albumCoverRequests.isEmpty()) {
                                    for (GraphRequest request : albumCoverRequests) {
                                        request.executeAsync();
                                    }
                                } else {
                                    AppLoadViewUtil.getInstance().hideBigLoad(rootView);
                                    checkForData(FacebookFragment.this, items);
                                }
                            } else {
                                // A failed album request ends loading and shows the Graph error
                                // message in a dialog.
                                AppLoadViewUtil.getInstance().hideBigLoad(rootView);
                                String fbErr = response.getError().getErrorMessage();
                                AppDialogs.getInstance().error(activity, fbErr).show();
                            }
                        }
                    }
                }).executeAsync();
    }

    /**
     * Builds the cover request without running it. The callback writes the chosen image URL into
     * albumObj, which the adapter later reads.
     */
    private GraphRequest getCoverPhotoUrlRequest(final AlbumObj albumObj, String photoId) {
        Bundle params = new Bundle();
        params.putString("fields", "images");
        return new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + photoId,
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (isAdded()) {
                            // A failed request carries an error and no body, so it is read only on
                            // success.
                            if (response != null && response.getError() == null) {
                                try {
                                    JSONArray imagesArray = response.getJSONObject().getJSONArray("images");
                                    // The last listed image narrower than 500px becomes the cover
                                    for (int i = 0; i < imagesArray.length(); i++) {
                                        try {
                                            JSONObject imageObject = imagesArray.getJSONObject(i);
                                            // Example: widths 720, 480, 320 in that order set the
                                            // 480 source and then overwrite it with the 320 one.
                                            if (imageObject.getInt("width") < 500) {
                                                albumObj.coverPhotoUrl = imageObject.getString("source");
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The count drops whether the request succeeded or not, so one failed
                            // cover leaves that album without a URL but does not stop the grid
                            // from appearing.
                            --countRequests;
                            if (countRequests == 0 && isAdded()) {
                                populateView();
                            }
                        }
                    }
                });
    }

    /**
     * The first call creates the adapter; any later call only hands it the list again. In both
     * cases the list goes to checkForData and the loading view is hidden.
     */
    private void populateView() {
        if (items != null && gridView.getAdapter() == null) {
            adapter = new FBAlbumsAdapter(items, activity);
            gridView.setAdapter(adapter);
        } else {
            adapter.update(items);
        }
        checkForData(this, items);
        AppLoadViewUtil.getInstance().hideBigLoad(rootView);
    }

    private void addOnClickItems() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly, which matches the list the adapter was
                // built from.
                AlbumObj album = items.get(position);
                // Without a connection the tap does nothing, because the photo screen needs the
                // album id to load from Facebook.
                if (AppNetworkCheck.hasInternetConnection(activity, false)) {
                    Intent intent = new Intent(activity, FacebookAlbumPhotosScreen.class);
                    intent.putExtra(AppConstantes.EXTRA_FB_ALBUM_ID, album.getAlbumId());
                    intent.putExtra(AppConstantes.EXTRA_FB_ALBUM_NAME, album.getAlbumTitle());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
