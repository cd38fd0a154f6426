/*
 * Sends Google Analytics hits through one tracker held by a singleton, and both are created on
 * first use. getInstance and getDefaultTracker are synchronized, so every screen and event call
 * reaches the same tracker bound to PROPERTY_ID.
 */
package ro.brasator.box_pro.logic.services;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ro.brasator.box_pro.LoloApplication;

public final class AnalyticsTrackers {

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    private static AnalyticsTrackers current = null;
    private Tracker tracker;

    public static synchronized AnalyticsTrackers getInstance() {
        if (current == null) {
            current = new AnalyticsTrackers();
        }
        return current;
    }

    private synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(LoloApplication.getContext()).newTracker(PROPERTY_ID);
        }
        return tracker;
    }

    /**
     * The screen name is set before each send because the tracker attaches its current screen name
     * to the hit, so one call produces a screen-view hit and an app-view hit.
     */
    public void screen(String screenName) {
        getDefaultTracker().setScreenName(screenName);
        getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        getDefaultTracker().setScreenName(screenName);
        getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Event hits use the enum name() strings as category and action, for example USER_INTERFACE
     * and OPEN_PIC, with an empty label.
     */
    public void event(Category category, Actions action) {
        if (getDefaultTracker() != null) {
            getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(category.name())
                    .setAction(action.name())
                    .setLabel("").build());
        }
    }

    public enum Category {
        USER_INTERFACE, LOGIC_INTERFACE
    }

    public enum Actions {

        OPEN_PIC,
        OPEN_SONG,
        OPEN_SONG_PLAYER,
        OPEN_VIDEO,
        YOUTUBE_SEARCH,
        YOUTUBE_PLAY,
        YOUTUBE_ADD_FAVORITE,
        YOUTUBE_REMOVE_FAVORITE,
        YOUTUBE_SAVE_CHANEL,
        YOUTUBE_SHARE_VIDEO,
        YOUTUBE_SHARE_CHANNEL,
        FACEBOOK_LOGIN,
        FACEBOOK_LOGOUT,
        SETTINGS_CHANGE_PLAYER,
        SETTINGS_CHANGE_MAIN_BG,
        SETTINGS_LINK_FACEBOOK,
        SETTINGS_UNLINK_FACEBOOK
    }
}
