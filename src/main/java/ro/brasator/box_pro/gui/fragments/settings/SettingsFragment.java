/*
 * Settings screen with three actions: linking or unlinking a Facebook account, choosing the main
 * background and choosing the audio player interface. Views are looked up in onCreateView and the
 * click listeners are wired in onActivityCreated, which runs later, so the listeners find their
 * views. Linking is a chain: the Facebook login flow, then a Graph request for the profile, which
 * fills currentUser, stores it through AppSettingManager, refreshes the link status and switches
 * the bottom menu to the Facebook section. Each picker opens a grid dialog whose taps save the
 * choice at once and update the matching icon on this screen.
 */
package ro.brasator.box_pro.gui.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.config.AppConfig;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.base.BaseFragment;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.gui.fragments.settings.adapter.SettingsChooseGridAdapter;
import ro.brasator.box_pro.gui.screens.main.bottom.BottomMenu;
import ro.brasator.box_pro.gui.view.load.AppLoadViewUtil;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.center.UserCenter;
import ro.brasator.box_pro.logic.manager.AppSettingManager;
import ro.brasator.box_pro.logic.model.User;
import ro.brasator.box_pro.logic.model.bus.ReloadFbStatus;
import ro.brasator.box_pro.logic.network.AppNetworkCheck;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.logic.services.facebook.FacebookService;

public class SettingsFragment extends BaseFragment {

    /**
     * Set in onAttach; every dialog, intent, inflation and Facebook call in this class uses it as
     * its context.
     */
    private Activity activity;

    private View rootView;

    private ImageView settingsLinkFbIcon;

    private LinearLayout settingsLinkFbContainer;

    private TextView settingsLinkFbButton;

    private LinearLayout settingsPlayerContainer;

    private LinearLayout settingsMainBgContainer;

    private ImageView settingsPlayerIcon;

    private ImageView settingsMainBgIcon;

    /**
     * Created empty in initItems and filled by the login and profile callbacks; addFbLinkStatus
     * posts this same object on the bus whether it is filled or not.
     */
    private User currentUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken at attach time so the listeners and callbacks below can use it; onActivityCreated
        // checks it before wiring.
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Has Options Menu
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        initItems();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the fragment has no activity or is not added, nothing is wired, and none of the
        // controls on this screen react to clicks.
        if(activity != null && isAdded()) {
            addFbLinkStatus();
            onFbLinkAction();
            onChooseMainBackgroundAction();
            onChoosePlayerInterfacesAction();
        }
    }

    /**
     * Initialisation of views
     */
    private void initItems() {
        settingsLinkFbIcon = (ImageView) rootView.findViewById(R.id.settings_link_fb_icon);
        settingsLinkFbButton = (TextView) rootView.findViewById(R.id.settings_link_fb_button);
        settingsLinkFbContainer = (LinearLayout) rootView.findViewById(R.id.settings_link_fb_container);

        settingsPlayerIcon = (ImageView) rootView.findViewById(R.id.settings_player_icon);
        settingsPlayerContainer = (LinearLayout) rootView.findViewById(R.id.settings_player_choose_container);

        settingsMainBgIcon = (ImageView) rootView.findViewById(R.id.settings_main_bg_image);
        settingsMainBgContainer = (LinearLayout) rootView.findViewById(R.id.settings_main_bg_choose);

        // A fresh User is made each time the view is created, so profile data from an earlier view
        // is not carried over.
        currentUser = new User();
    }

    /**
     * Current status of FB account
     */
    private void addFbLinkStatus() {
        // Icon and label follow UserCenter: a logged-in user sees the unlink label, otherwise the
        // link label with the blurred icon.
        if(UserCenter.isCurrentUserLogIn()) {
            settingsLinkFbIcon.setImageResource(R.drawable.facebook_link);
            settingsLinkFbButton.setText(getString(R.string.settings_unlink_account));
        }
        else {
            settingsLinkFbIcon.setImageResource(R.drawable.facebook_link_blur);
            settingsLinkFbButton.setText(getString(R.string.settings_link_account));
        }
        // Posted on every call, both after linking and after unlinking, so listeners on the bus
        // hear of each status change.
        AppBusProvider.getInstance().postObject(new ReloadFbStatus(currentUser));
    }

    /**
     * Link or unlink the Facebook account
     */
    private void onFbLinkAction() {
        settingsLinkFbContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no internet connection the click is ignored and nothing is tracked.
                if (AppNetworkCheck.hasInternetConnection(activity, false)) {
                    if(!UserCenter.isCurrentUserLogIn()) {
                        facebookCallbackLogin();
                        //Tracker
                        AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                                AnalyticsTrackers.Actions.SETTINGS_LINK_FACEBOOK);
                    }
                    else {
                        // Signing out comes first so that addFbLinkStatus reads the logged-out
                        // state and switches the icon and label back.
                        FacebookService.getInstance().signOutAction();
                        addFbLinkStatus();
                        //Tracker
                        AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                                AnalyticsTrackers.Actions.SETTINGS_UNLINK_FACEBOOK);
                    }
                }
            }
        });
    }

    /**
     * Facebook login callbacks
     */
    private void facebookCallbackLogin() {
        // Asks for the public profile and email; the login result comes back later through
        // onActivityResult below.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        // Registered on the callback manager that onActivityResult feeds, so this callback
        // receives that login result.
        LoginManager.getInstance().registerCallback(FacebookService.getInstance().getCallbackFBManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The progress dialog opens here and stays until the profile request in
                        // getFacebookProfile finishes; onCancel and onError hide it.
                        AppLoadViewUtil.getInstance().showProgressDialog(activity, getString(R.string.loading_label));
                        // Sets the user id
                        currentUser.setIdentifier(loginResult.getAccessToken().getUserId());
                        getFacebookProfile(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        //Cancel
                        AppLoadViewUtil.getInstance().hideProgressDialog();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        //Error
                        AppLoadViewUtil.getInstance().hideProgressDialog();
                        // A null exception only hides the progress dialog, without showing an
                        // error dialog.
                        if(e != null) {
                            AppDialogs.getInstance().error(activity, e.getMessage()).show();
                        }
                    }
                });
    }

    /**
     * Get Facebook user profile
     */
    private void getFacebookProfile(LoginResult loginResult) {
        // newMeRequest asks for the profile of the user owning this access token; onCompleted runs
        // when executeAsync below completes.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if(response != null) {
                            try {
                                // Only an error-free response is read; getString throws
                                // JSONException when first_name, last_name or picture.data.url is
                                // absent, and the catch below hides the progress and shows the
                                // message.
                                if(response.getError() == null) {
                                    //sets the User values
                                    currentUser.setFirstname(response.getJSONObject().getString("first_name"));
                                    currentUser.setLastname(response.getJSONObject().getString("last_name"));
                                    currentUser.setDisplayName(response.getJSONObject().getString("first_name") + " " +
                                            response.getJSONObject().getString("last_name"));
                                    // The email comes only when the user granted it, so it may be
                                    // missing.
                                    currentUser.setEmail(response.getJSONObject().optString("email"));
                                    // Reads a nested reply such as
                                    // {"picture":{"data":{"url":"…"}}}.
                                    currentUser.setPhotoURL(response.getJSONObject().getJSONObject("picture")
                                            .getJSONObject("data").getString("url"));

                                    // Stored before addFbLinkStatus runs, so the bus post that
                                    // follows carries the filled user.
                                    AppSettingManager.getManagerInstance().setUser(currentUser);
                                    //Update fb status
                                    addFbLinkStatus();
                                    // Go to fb section
                                    BottomMenu.getInstance().onBottomMenuClick(R.id.nav_bottom_facebook);
                                    //Hide progress
                                    AppLoadViewUtil.getInstance().hideProgressDialog();
                                }
                                else {
                                    //Error
                                    AppLoadViewUtil.getInstance().hideProgressDialog();
                                    // Graph errors come back inside the response rather than as an
                                    // exception, so they are shown from here.
                                    String fbErr = response.getError().getErrorMessage();
                                    AppDialogs.getInstance().error(activity, fbErr).show();
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                AppLoadViewUtil.getInstance().hideProgressDialog();
                                AppDialogs.getInstance().error(activity, e.getMessage()).show();
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // The fields parameter limits the reply to these profile fields; picture.width(500) asks
        // the Graph API for a picture about 500 pixels wide.
        parameters.putString("fields", "id, email, first_name, last_name, gender, picture.width(500)");
        request.setParameters(parameters);
        // Runs off the calling thread; this method returns before onCompleted is called.
        request.executeAsync();
    }

    /**
     * User can choose his favorite back image
     */
    private void onChooseMainBackgroundAction() {
        settingsMainBgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracker
                AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                        AnalyticsTrackers.Actions.SETTINGS_CHANGE_MAIN_BG);
                mainBgDialog();
            }
        });
        // The icon shows the stored background as soon as the listener is wired, before any pick.
        settingsMainBgIcon.setImageResource(AppSettingManager.getManagerInstance().getMainBackgroundImage());
    }

    /**
     * Main back Dialog
     */
    private void mainBgDialog() {
        // Inflated without a parent because the dialog supplies its own container.
        View view = activity.getLayoutInflater().inflate(R.layout.settings_select_grid_item_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(view);
        alert.setTitle(getString(R.string.settings_main_bg_title));
        alert.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The adapter shows AppConfig.BACKGROUNDS, the same array the click handler indexes with
        // the tapped position.
        final SettingsChooseGridAdapter adapter = new SettingsChooseGridAdapter(SettingsChooseGridAdapter.TYPE_BACKGROUND,
                AppConfig.BACKGROUNDS, activity);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Sets the new background
                adapter.notifyDataSetChanged();
                // E.g. tapping the third cell sets and stores BACKGROUNDS[2].
                settingsMainBgIcon.setImageResource(AppConfig.BACKGROUNDS[position]);
                // The host activity must be a BaseAppCompatActivity, or the cast on the next line
                // throws ClassCastException.
                AppSettingManager.getManagerInstance().setMainBackgroundImage(AppConfig.BACKGROUNDS[position]);
                ((BaseAppCompatActivity)activity).setMainBackgroundImage(AppSettingManager.getManagerInstance().
                        getMainBackgroundImage());
            }
        });
        // create alert dialog
        AlertDialog chooseHeaderDialog = alert.create();
        // Back and outside touches cannot close the dialog, so only OK does; each tap was already
        // saved, so OK just dismisses.
        chooseHeaderDialog.setCanceledOnTouchOutside(false);
        chooseHeaderDialog.setCancelable(false);
        chooseHeaderDialog.show();
    }

    /**
     * User can choose his favourite player interface
     */
    private void onChoosePlayerInterfacesAction() {
        settingsPlayerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracker
                AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                        AnalyticsTrackers.Actions.SETTINGS_CHANGE_PLAYER);
                playersDialog();
            }
        });
        // Shows the stored player interface as soon as the listener is wired, before any pick.
        settingsPlayerIcon.setImageResource(AppSettingManager.getManagerInstance().getPlayerImage());
    }

    /**
     * Player interfaces dialog
     */
    private void playersDialog() {
        View view = activity.getLayoutInflater().inflate(R.layout.settings_select_grid_item_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(view);
        alert.setTitle(getString(R.string.settings_choose_player_interface));
        alert.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The adapter shows AppConfig.AUDIO_PLAYER_INTERFACE, the array the click handler indexes
        // with the tapped position.
        final SettingsChooseGridAdapter adapter = new SettingsChooseGridAdapter(SettingsChooseGridAdapter.TYPE_PLAYER,
                AppConfig.AUDIO_PLAYER_INTERFACE, activity);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Sets the new player interface
                adapter.notifyDataSetChanged();
                // Unlike the background picker, this choice only updates the icon here; nothing
                // else on screen is told of it.
                AppSettingManager.getManagerInstance().setPlayerImage(AppConfig.AUDIO_PLAYER_INTERFACE[position]);
                settingsPlayerIcon.setImageResource(AppConfig.AUDIO_PLAYER_INTERFACE[position]);
            }
        });
        // create alert dialog
        AlertDialog chooseHeaderDialog = alert.create();
        // As with the background dialog, only OK closes it, and every tap was saved when it
        // happened.
        chooseHeaderDialog.setCanceledOnTouchOutside(false);
        chooseHeaderDialog.setCancelable(false);
        chooseHeaderDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Forward the result to the Facebook SDK
        FacebookService.getInstance().getCallbackFBManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These lifecycle overrides only call through to the base class.
     */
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
