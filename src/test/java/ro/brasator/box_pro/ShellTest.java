/*
 * Robolectric tests of the main screen: its toolbar, its five-item bottom bar, the fragment and
 * title each item shows, the window background, and the first-run defaults kept by
 * AppSettingManager. The helpers start, tab, content and selected drive one MainScreen and read
 * its state back. The settings singleton is shared across activities in a test, so a second
 * start() or buildActivity sees choices stored by the first. The first test assumes getFirstRun()
 * is still true when it begins. The settings pickers are checked through the GridView in their
 * dialog, which openedGrid lays out and overlay inspects cell by cell.
 */
package ro.brasator.box_pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.vansuita.materialabout.views.AboutView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import co.mobiwise.library.MusicPlayerView;
import ro.brasator.box_pro.config.AppConfig;
import ro.brasator.box_pro.gui.fragments.facebook.FacebookFragment;
import ro.brasator.box_pro.gui.fragments.local.LocalFragment;
import ro.brasator.box_pro.gui.fragments.settings.SettingsFragment;
import ro.brasator.box_pro.gui.fragments.yotube.YoutubeFragment;
import ro.brasator.box_pro.gui.screens.localaudio.AudioPlayScreen;
import ro.brasator.box_pro.gui.screens.main.MainScreen;
import ro.brasator.box_pro.gui.screens.more.MoreScreen;
import ro.brasator.box_pro.logic.database.LocalAudioTable;
import ro.brasator.box_pro.logic.manager.AppSettingManager;
import ro.brasator.box_pro.logic.model.LocalAudioModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTestBase {

    /**
     * Builds a new MainScreen through Robolectric's full setup() lifecycle, then calls idle()
     * before returning it; calling it twice in one test gives two separate activities over the
     * same stored settings.
     */
    private MainScreen start() {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        idle();
        return screen;
    }

    private static Fragment content(MainScreen screen) {
        // The fragment now in navigation_content; every test checks the shown section through this
        // container.
        return screen.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
    }

    /**
     * Setting the selected id in code runs the bar's selection listener as a tap would, so this
     * reaches the same path as a user; idle() follows so its effects have run before assertions.
     */
    private static void tab(MainScreen screen, int id) {
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        idle();
    }

    private static int selected(MainScreen screen) {
        // The highlighted item, used to check that a refused or redirected selection leaves the
        // previous tab marked.
        return ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).getSelectedItemId();
    }

    /** The window shows the drawable when both come from the same resource. */
    private static boolean shows(Drawable shown, int drawableRes) {
        // Drawables loaded from one resource share a ConstantState from the resource cache, so
        // equal constant states stand for "same resource" without comparing pixels; a null shown
        // drawable gives false.
        Drawable expected = RuntimeEnvironment.getApplication().getDrawable(drawableRes);
        return shown != null && shown.getConstantState() == expected.getConstantState();
    }

    private static Drawable windowBackground(MainScreen screen) {
        // The decor view's background, which is what a window background set on the activity
        // shows.
        return screen.getWindow().getDecorView().getBackground();
    }

    @Test
    public void startShowsToolbarBottomBarLocalSectionAndWritesDefaultsOnce() {
        AppSettingManager settings = AppSettingManager.getManagerInstance();
        // Precondition: the test must begin on a first run, or the default-writing path is never
        // taken.
        assertTrue(settings.getFirstRun());
        MainScreen screen = start();

        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        BottomNavigationView bar = (BottomNavigationView) screen.findViewById(R.id.bottom_navigation);
        // Four sections plus the More item.
        assertEquals(5, bar.getMenu().size());
        assertTrue(content(screen) instanceof LocalFragment);
        assertEquals(screen.getString(R.string.nav_local), screen.getTitle().toString());
        // BACKGROUNDS[0] is the default background written on the first run.
        assertTrue(shows(windowBackground(screen), AppConfig.BACKGROUNDS[0]));

        // Defaults written on the first run, then left alone.
        assertEquals(false, settings.getFirstRun());
        assertEquals(AppConfig.BACKGROUNDS[0], settings.getMainBackgroundImage());
        assertEquals(AppConfig.AUDIO_PLAYER_INTERFACE[0], settings.getPlayerImage());
        // A changed player image must survive a second start; if start-up wrote defaults again,
        // index 0 would come back and the assertion below would fail.
        settings.setPlayerImage(AppConfig.AUDIO_PLAYER_INTERFACE[2]);
        start();
        assertEquals(AppConfig.AUDIO_PLAYER_INTERFACE[2], settings.getPlayerImage());
    }

    @Test
    public void bottomBarSwapsContentAndTitleAndMoreOpensAbout() {
        MainScreen screen = start();
        // Three parallel arrays read with the same index; local comes last, so the loop ends on
        // the tab the screen started on.
        int[] ids = {R.id.nav_bottom_youtube, R.id.nav_bottom_facebook, R.id.nav_bottom_settings, R.id.nav_bottom_local};
        Class<?>[] shown = {YoutubeFragment.class, FacebookFragment.class, SettingsFragment.class, LocalFragment.class};
        int[] titles = {R.string.nav_youtube, R.string.nav_facebook, R.string.nav_settings, R.string.nav_local};
        for (int i = 0; i < ids.length; i++) {
            tab(screen, ids[i]);
            assertTrue(shown[i].isInstance(content(screen)));
            assertEquals(screen.getString(titles[i]), screen.getTitle().toString());
        }

        // The current tab again keeps the same fragment.
        Fragment local = content(screen);
        // Reselecting the current tab must not replace the fragment; assertSame checks the
        // instance, not just its class.
        tab(screen, R.id.nav_bottom_local);
        assertSame(local, content(screen));

        // More opens a separate activity; content, title and the highlighted item stay on the
        // local section.
        tab(screen, R.id.nav_bottom_more);
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoreScreen.class.getName(), more.getComponent().getClassName());
        assertSame(local, content(screen));
        assertEquals(R.id.nav_bottom_local, selected(screen));

        // The About screen is built from the intent MainScreen sent, so it runs with whatever
        // extras that intent carries.
        MoreScreen about = Robolectric.buildActivity(MoreScreen.class, more).setup().get();
        FrameLayout holder = (FrameLayout) about.findViewById(R.id.more_content);
        assertTrue(holder.getChildAt(0) instanceof AboutView);
        // texts flattens every TextView under the holder, so the string may sit at any depth of
        // the About view.
        assertTrue(texts(holder).contains("ExampleDev"));
    }

    @Test
    public void avatarActsAsTheFacebookTab() {
        MainScreen screen = start();
        View avatar = screen.findViewById(R.id.container_user);
        assertNotNull(avatar);
        avatar.performClick();
        idle();
        assertTrue(content(screen) instanceof FacebookFragment);
        assertEquals(screen.getString(R.string.nav_facebook), screen.getTitle().toString());
    }

    @Test
    public void offlineFacebookTabShowsConnectionDialogOnly() {
        // Clearing the active network info and every network leaves no connection, so the Facebook
        // tab must show its connection dialog.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        MainScreen screen = start();
        Fragment local = content(screen);
        tab(screen, R.id.nav_bottom_facebook);

        // The latest shown dialog is the one the Facebook selection opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Content, title and highlighted item all stay on local: the offline selection changes
        // nothing but the dialog.
        assertSame(local, content(screen));
        assertEquals(screen.getString(R.string.nav_local), screen.getTitle().toString());
        assertEquals(R.id.nav_bottom_local, selected(screen));
    }

    @Test
    public void mainBackgroundChoiceIsCheckedStoredAndShownAtOnceAndAfterRestart() {
        MainScreen screen = start();
        tab(screen, R.id.nav_bottom_settings);
        // Opens the background picker; openedGrid then finds its grid in the latest dialog.
        screen.findViewById(R.id.settings_main_bg_choose).performClick();
        GridView grid = openedGrid();
        // One cell per background, with the check overlay only on the stored default at index 0.
        assertEquals(AppConfig.BACKGROUNDS.length, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, overlay(grid, 0));
        assertEquals(View.GONE, overlay(grid, 1));

        // No row view is passed; position 1 and id 1 pick the second background.
        grid.performItemClick(null, 1, 1);
        idle();
        assertEquals(AppConfig.BACKGROUNDS[1], AppSettingManager.getManagerInstance().getMainBackgroundImage());
        assertTrue(shows(windowBackground(screen), AppConfig.BACKGROUNDS[1]));
        // The same grid now checks cell 1, so the adapter follows the stored choice without
        // reopening the dialog.
        assertEquals(View.VISIBLE, overlay(grid, 1));

        // A fresh activity reads the stored background, so the choice persists across a restart.
        ActivityController<MainScreen> again = Robolectric.buildActivity(MainScreen.class).setup();
        assertTrue(shows(windowBackground(again.get()), AppConfig.BACKGROUNDS[1]));
    }

    @Test
    public void playerInterfaceChoiceIsTheCoverThePlayerShows() throws Exception {
        MainScreen screen = start();
        tab(screen, R.id.nav_bottom_settings);
        screen.findViewById(R.id.settings_player_choose_container).performClick();
        GridView grid = openedGrid();
        assertEquals(AppConfig.AUDIO_PLAYER_INTERFACE.length, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, overlay(grid, 0));

        // Cell 2 is picked and then confirmed with the dialog's positive button before the stored
        // value is read.
        grid.performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AppConfig.AUDIO_PLAYER_INTERFACE[2], AppSettingManager.getManagerInstance().getPlayerImage());

        // The song is stored in LocalAudioTable under the same path the intent passes as
        // EXTRA_AUDIO_PATH.
        LocalAudioModel song = new LocalAudioModel();
        song.setAudioItemPath("/music/song.mp3");
        song.setAudioItemName("song.mp3");
        LocalAudioTable.getInstance().createAudioEntry(song);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AudioPlayScreen.class)
                .putExtra("EXTRA_AUDIO_PATH", "/music/song.mp3");
        AudioPlayScreen player = Robolectric.buildActivity(AudioPlayScreen.class, open).setup().get();
        MusicPlayerView view = (MusicPlayerView) player.findViewById(R.id.mpv);
        // MusicPlayerView's private cover field is read by reflection to see which drawable the
        // player got.
        Field cover = MusicPlayerView.class.getDeclaredField("cover");
        cover.setAccessible(true);
        assertTrue(shows((Drawable) cover.get(view), AppConfig.AUDIO_PLAYER_INTERFACE[2]));
    }

    @Test
    public void staleStoredBackgroundFallsBackToTheDefault() {
        // default_user is not one of the BACKGROUNDS, so start-up must fall back to
        // BACKGROUNDS[0].
        AppSettingManager.getManagerInstance().setMainBackgroundImage(R.drawable.default_user);
        MainScreen screen = start();
        assertTrue(shows(windowBackground(screen), AppConfig.BACKGROUNDS[0]));
    }

    private static GridView openedGrid() {
        // Runs pending work so the picker dialog is showing, then gives its grid a fixed 600 by
        // 1200 px measure and layout so it has real bounds before clicks and cell checks.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 1200);
        return grid;
    }

    private static int overlay(GridView grid, int position) {
        // Each call builds a fresh cell from the adapter, so the result follows the adapter's
        // current checked position rather than views already on screen.
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.check_overlay).getVisibility();
    }

    private static List<String> texts(View view) {
        // Depth-first walk: each TextView, subclasses included, adds its text; views that are
        // neither a TextView nor a group add nothing.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
