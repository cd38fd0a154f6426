/*
 * Drives the real screens under Robolectric against the Graph replacement server. Each test builds
 * MainScreen and switches tabs with tab(). It links through link(), which loads GRAPH into the
 * server, puts the token in a system property and taps the Settings container. Work off the main
 * thread is awaited with waitFor, grids are laid out by hand before their rows are read, and
 * images are checked by reading the model of the last Glide request from each ImageView's tag.
 */
package ro.brasator.box_pro;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ro.brasator.box_pro.gui.fragments.facebook.FacebookFragment;
import ro.brasator.box_pro.gui.screens.facebook.FacebookAlbumPhotosScreen;
import ro.brasator.box_pro.gui.screens.main.MainScreen;
import ro.brasator.box_pro.logic.center.UserCenter;
import ro.brasator.box_pro.logic.services.facebook.FacebookService;
import ro.brasator.box_pro.utils.swipegallery.ImageGalleryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Linking the Facebook account in Settings, the album grid, an album's photos and the
 * gallery, and unlinking, against the Graph replacement.
 */
public class FacebookTest extends AppTestBase {

    /**
     * Base of every picture URL in GRAPH; the assertions compare strings built from it.
     */
    private static final String PIC = "http://127.0.0.1:9/";

    /**
     * Ana (token tok-ana) has "Holiday" (p1, p2), "Family" (p3) and "Old", whose cover request the
     * Graph refuses. p1 checks both width rules: cover = the LAST image under 500 px (p1-130, not
     * 480 nor 500), photo = the FIRST image under 1280 px (p1-960, not 1280). Ion (tok-ion) gave
     * no email.
     */
    private static final String GRAPH = ("{'users':[{'token':'tok-ana','id':'42','first_name':'Ana',"
            + "'last_name':'Pop','email':'ana@example.com','picture':'" + PIC + "ana.jpg','albums':["
            + "{'id':'a1','name':'Holiday','photos':[{'id':'p1','images':["
            + img("p1", 1600) + "," + img("p1", 1280) + "," + img("p1", 960) + "," + img("p1", 480) + ","
            + img("p1", 130) + "," + img("p1", 500) + "]},{'id':'p2','images':["
            + img("p2", 720) + "," + img("p2", 300) + "]}]},"
            + "{'id':'a2','name':'Family','photos':[{'id':'p3','images':[" + img("p3", 400) + "]}]},"
            + "{'id':'a3','name':'Old','photos':[{'id':'p4/gone'}]}]},{'token':'tok-ion','id':'43',"
            + "'first_name':'Ion','last_name':'Pop','picture':'" + PIC + "ion.jpg','albums':["
            + "{'id':'a4','name':'Trip','photos':[{'id':'p5','images':[" + img("p5", 300) + "]}]}]}]}")
            .replace('\'', '"');

    /**
     * Builds one image entry in single-quote form with the width in the source name: photo p1 at
     * width 130 gives PIC + p1-130.jpg, so an assertion can tell which width was picked.
     */
    private static String img(String photo, int width) {
        return "{'width':" + width + ",'height':100,'source':'" + PIC + photo + "-" + width + ".jpg'}";
    }

    @Test
    public void facebookTabWithoutLinkedAccountSendsToSettingsAndRequestsNothing() throws Exception {
        // Any Graph request would connect to this socket.
        ServerSocket graph = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Kept so the finally block can restore it, because the property is process-wide and later
        // tests read it.
        String graphUrl = System.getProperty("facebook.graph.url");
        // Points Graph at a bare listening socket that never answers, so any request made while
        // the tab opens would show up as an accepted connection.
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + graph.getLocalPort() + "/graph/");
        try {
            MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
            tab(a, R.id.nav_bottom_facebook);
            assertTrue(shown(a) instanceof FacebookFragment);
            assertEquals(View.VISIBLE, a.findViewById(R.id.fb_go_settings_message).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.big_load).getVisibility());
            // Waits half a second for a connection: the timeout is the passing case, and an
            // accepted connection fails the test.
            graph.setSoTimeout(500);
            try {
                graph.accept().close();
                fail("a Graph request went out");
            } catch (SocketTimeoutException expected) {
                // nothing connected
            }
        } finally {
            // Restores the URL of the replacement server set by the base class.
            System.setProperty("facebook.graph.url", graphUrl);
            graph.close();
        }
    }

    @Test
    public void linkSignsInStoresProfileAndOpensFacebookTab() throws Exception {
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        tab(a, R.id.nav_bottom_settings);
        TextView text = (TextView) a.findViewById(R.id.settings_link_fb_button);
        ImageView icon = (ImageView) a.findViewById(R.id.settings_link_fb_icon);
        // Before linking, the button offers to link.
        assertEquals(a.getString(R.string.settings_link_account), text.getText().toString());

        link(a);
        // The token's user id is the id that GRAPH lists for that token.
        assertEquals("42", AccessToken.getCurrentAccessToken().getUserId());
        // User has no getters for these fields, so the test reads them from its Gson tree, keyed
        // by field name.
        JsonObject user = new Gson().toJsonTree(UserCenter.getCurrentUser()).getAsJsonObject();
        assertEquals("42", user.get("identifier").getAsString());
        assertEquals("Ana", user.get("firstname").getAsString());
        assertEquals("Pop", user.get("lastname").getAsString());
        // The display name is the first and last name joined by one space.
        assertEquals("Ana Pop", user.get("displayName").getAsString());
        assertEquals("ana@example.com", user.get("email").getAsString());
        assertEquals(PIC + "ana.jpg", user.get("photoURL").getAsString());
        assertEquals(a.getString(R.string.settings_unlink_account), text.getText().toString());
        // getCreatedFromResId tells which drawable resource the icon was last set from.
        assertEquals(R.drawable.facebook_link, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Linking ends by moving the bottom navigation to the Facebook tab.
        assertEquals(R.id.nav_bottom_facebook,
                ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // The avatar shows the profile picture URL from GRAPH.
        assertEquals(PIC + "ana.jpg", model((ImageView) a.findViewById(R.id.user_logo)));
    }

    /** A profile without the email the user did not grant still links the account. */
    @Test
    public void linkWithoutEmailStoresTheUser() throws Exception {
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        tab(a, R.id.nav_bottom_settings);
        link(a, "tok-ion");
        JsonObject user = new Gson().toJsonTree(UserCenter.getCurrentUser()).getAsJsonObject();
        assertEquals("Ion Pop", user.get("displayName").getAsString());
        // The missing email is stored as an empty string, not null: Gson leaves null fields out of
        // the tree by default, so get would return null and getAsString would throw.
        assertEquals("", user.get("email").getAsString());
    }

    /** A user linked in an earlier run starts the app again and opens the Facebook tab. */
    @Test
    public void linkedFacebookTabListsAlbumsWithCoversAndOpensPhotosAndGallery() throws Exception {
        ActivityController<MainScreen> first = Robolectric.buildActivity(MainScreen.class).setup();
        tab(first.get(), R.id.nav_bottom_settings);
        link(first.get());
        // Only the activity is torn down; what linking stored stays in place for the next start.
        first.pause().stop().destroy();
        // A new process: the in-memory session is gone and the application starts the SDK again.
        Field current = AccessToken.class.getDeclaredField("currentAccessToken");
        current.setAccessible(true);
        current.set(null, null);
        FacebookService.getInstance().initFacebook();

        final MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        tab(a, R.id.nav_bottom_facebook);
        final GridView albums = (GridView) a.findViewById(R.id.gridView);
        // Waits until the album adapter is set and the big loader is hidden, that is until the
        // album and cover requests are done.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return albums.getAdapter() != null && a.findViewById(R.id.big_load).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.fb_go_settings_message).getVisibility());
        // Robolectric does not lay out views by itself, so the grid is measured and laid out here
        // to create its child rows.
        layout(albums);
        // All three albums show, including the one whose cover request is refused.
        assertEquals(3, albums.getChildCount());
        assertEquals("Old", ((TextView) albums.getChildAt(2).findViewById(R.id.name)).getText().toString());
        assertEquals("Holiday", ((TextView) albums.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Cover rule traced: p1's images are 1600, 1280, 960, 480, 130 and 500; those under 500
        // are 480 and 130, and the last of them is 130.
        assertEquals(PIC + "p1-130.jpg", model((ImageView) albums.getChildAt(0).findViewById(R.id.cover)));
        assertEquals("Family", ((TextView) albums.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Family has one 400 px image, which is under 500, so it is the cover.
        assertEquals(PIC + "p3-400.jpg", model((ImageView) albums.getChildAt(1).findViewById(R.id.cover)));

        // Robolectric records the started intent instead of opening the screen, so the test builds
        // the photos screen from that intent itself.
        shadowOf(albums).performItemClick(0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(FacebookAlbumPhotosScreen.class.getName(), open.getComponent().getClassName());
        final FacebookAlbumPhotosScreen s = Robolectric.buildActivity(FacebookAlbumPhotosScreen.class, open).setup().get();
        // The album name becomes the action bar title.
        assertEquals("Holiday", s.getSupportActionBar().getTitle());
        final GridView photos = (GridView) s.findViewById(R.id.gridView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return photos.getAdapter() != null;
            }
        });
        layout(photos);
        assertEquals(2, photos.getChildCount());
        // Photo rule traced: p1's images under 1280 are 960, 480, 130 and 500, and the first is
        // 960; for p2 the first under 1280 is 720.
        assertEquals(PIC + "p1-960.jpg", model((ImageView) photos.getChildAt(0).findViewById(R.id.photo)));
        assertEquals(PIC + "p2-720.jpg", model((ImageView) photos.getChildAt(1).findViewById(R.id.photo)));

        // Clicking the second photo opens the gallery at that index, carrying every photo URL of
        // the album.
        shadowOf(photos).performItemClick(1);
        Intent gallery = shadowOf(s).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The extra holds the chosen photo URLs in grid order.
        assertEquals(Arrays.asList(PIC + "p1-960.jpg", PIC + "p2-720.jpg"),
                gallery.getStringArrayListExtra("EXTRA_IMAGES"));
        ImageGalleryActivity g = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup().get();
        ViewPager pager = (ViewPager) g.findViewById(R.id.viewpager);
        // The gallery starts at the clicked position.
        assertEquals(1, pager.getCurrentItem());
        // A ViewPager keeps only a few pages as children, so the clicked page is looked for among
        // them rather than by child index.
        List<Object> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(model((ImageView) pager.getChildAt(i)));
        }
        assertTrue(pages.toString(), pages.contains(PIC + "p2-720.jpg"));
    }

    @Test
    public void unlinkSignsOutClearsUserAndFacebookTabAsksToLinkAgain() throws Exception {
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        tab(a, R.id.nav_bottom_settings);
        link(a);
        // Linking moved to the Facebook tab, so the test goes back to Settings before tapping
        // again.
        tab(a, R.id.nav_bottom_settings);
        // With a user linked, the same container unlinks.
        a.findViewById(R.id.settings_link_fb_container).performClick();
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(UserCenter.isCurrentUserLogIn());
        assertEquals(a.getString(R.string.settings_link_account),
                ((TextView) a.findViewById(R.id.settings_link_fb_button)).getText().toString());
        assertEquals(R.drawable.facebook_link_blur,
                shadowOf(((ImageView) a.findViewById(R.id.settings_link_fb_icon)).getDrawable()).getCreatedFromResId());
        // With no user, the avatar falls back to the default_user drawable, and the Glide model is
        // that resource id.
        assertEquals(R.drawable.default_user, model((ImageView) a.findViewById(R.id.user_logo)));

        tab(a, R.id.nav_bottom_facebook);
        // Unlinked again, the Facebook tab shows the message that sends the user to Settings.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fb_go_settings_message).getVisibility());
    }

    /** Without a token, and with one Graph refuses: an error dialog, no session, nothing stored. */
    @Test
    public void loginWithoutOrWithRefusedTokenShowsErrorAndStoresNothing() throws Exception {
        server.setGraphData(GRAPH);
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        tab(a, R.id.nav_bottom_settings);
        // Two rounds: first with no token property, which the base class clears before each test,
        // then with a token that GRAPH does not list.
        for (String token : new String[]{null, "tok-bad"}) {
            if (token != null) {
                System.setProperty("facebook.access.token", token);
            }
            a.findViewById(R.id.settings_link_fb_container).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof AlertDialog
                            && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            // Without a token any non-empty message passes; for the unlisted token the message
            // must carry the Graph error text.
            assertTrue(message, token == null ? !message.isEmpty() : message.contains("Invalid OAuth access token"));
            // Dismissing the dialog and idling lets the screen settle before the checks that
            // nothing was stored.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertNull(AccessToken.getCurrentAccessToken());
            assertFalse(UserCenter.isCurrentUserLogIn());
            // Each round must leave the button offering to link, so the second round starts from
            // the same state as the first.
            assertEquals(a.getString(R.string.settings_link_account),
                    ((TextView) a.findViewById(R.id.settings_link_fb_button)).getText().toString());
        }
    }

    /**
     * Taps Link in the shown Settings tab with Ana's token and waits for the Facebook tab to end
     * its loading (albums shown, loader hidden), so that none of its Graph requests outlives the
     * test.
     */
    private static void link(final MainScreen a) throws Exception {
        link(a, "tok-ana");
    }

    /**
     * Sets the Graph data every time, because the base class clears it before each test.
     */
    private static void link(final MainScreen a, String token) throws Exception {
        server.setGraphData(GRAPH);
        // The login gets the token through this system property.
        System.setProperty("facebook.access.token", token);
        a.findViewById(R.id.settings_link_fb_container).performClick();
        // Waits until a user is stored, the Facebook tab is shown and its album grid is filled
        // with the loader gone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (!UserCenter.isCurrentUserLogIn() || !(shown(a) instanceof FacebookFragment)) {
                    return false;
                }
                View tab = shown(a).getView();
                return ((GridView) tab.findViewById(R.id.gridView)).getAdapter() != null
                        && tab.findViewById(R.id.big_load).getVisibility() == View.GONE;
            }
        });
    }

    /**
     * The fragment switch runs through the main looper, so idle() runs it now and the next lookup
     * sees the new fragment.
     */
    private static void tab(MainScreen a, int item) {
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
    }

    /**
     * The fragment now in the navigation container, or null when there is none.
     */
    private static Fragment shown(MainScreen a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
    }

    /**
     * A 1080 by 4000 px frame leaves room for every row of these small grids without scrolling, so
     * getChildAt(i) is item i.
     */
    private static void layout(GridView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
    }

    /** What Glide was last asked to load into the view. */
    private static Object model(ImageView view) throws Exception {
        // Glide keeps its request in the view tag; the field read by name is that request's model.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
