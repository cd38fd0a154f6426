/*
 * Drives the Local section of MainScreen through Robolectric, with a media store provider that
 * lists the files of a fresh temporary folder for each test. Each test writes files into that
 * folder, starts the screen, waits until the image, video and audio tabs have grid adapters, and
 * then acts through touches, item clicks, speed dial buttons and dialog answers. The checks cover
 * the started intents, the grid contents, the files on disk and the rows left in the three media
 * tables. Time moves only when a test idles the main looper, so async loading, image decoding,
 * Picasso batching and media playback progress only inside the advance calls.
 */
package ro.brasator.box_pro;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.mobiwise.library.MusicPlayerView;
import ro.brasator.box_pro.gui.fragments.local.localaudio.LocalAudioFragment;
import ro.brasator.box_pro.gui.fragments.local.localimage.LocalImagesFragment;
import ro.brasator.box_pro.gui.fragments.local.localvideo.LocalVideosFragment;
import ro.brasator.box_pro.gui.screens.localaudio.AudioDetailsScreen;
import ro.brasator.box_pro.gui.screens.localaudio.AudioPlayScreen;
import ro.brasator.box_pro.gui.screens.localimage.ImageDetailScreen;
import ro.brasator.box_pro.gui.screens.localvideo.VideoDetailsScreen;
import ro.brasator.box_pro.gui.screens.main.MainScreen;
import ro.brasator.box_pro.logic.database.LocalAudioTable;
import ro.brasator.box_pro.logic.database.LocalImageTable;
import ro.brasator.box_pro.logic.database.LocalVideoTable;
import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.model.LocalImageModel;
import ro.brasator.box_pro.logic.model.LocalVideoModel;
import ro.brasator.box_pro.utils.swipegallery.ImageGalleryActivity;
import stubs.media.MediaStoreReplacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Local section from MainScreen, over a media store that lists the files of a temporary folder.
 */
public class LocalMediaTest extends AppTestBase {

    /**
     * Tab classes by index, so index 0 is images, 1 is videos and 2 is audio in tab(), grid() and
     * every loop over tabs.
     */
    private static final Class<?>[] TABS = {LocalImagesFragment.class, LocalVideosFragment.class,
            LocalAudioFragment.class};

    /**
     * A fresh folder for each test that JUnit deletes afterwards, so no test sees another test's
     * files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The folder the media store lists; file() and path() resolve names against it.
     */
    private File root;

    /**
     * The root property is set before the provider is registered under the "media" authority, so
     * the provider is in place before any screen is started.
     */
    @Before
    public void mediaStore() throws Exception {
        root = folder.newFolder("media");
        System.setProperty(MediaStoreReplacement.ROOT_PROPERTY, root.getAbsolutePath());
        Robolectric.setupContentProvider(MediaStoreReplacement.class, "media");
    }

    /**
     * System properties are global to the JVM, so the root is cleared after each test.
     */
    @After
    public void noMediaRoot() {
        System.clearProperty(MediaStoreReplacement.ROOT_PROPERTY);
    }

    @Test
    public void imagesNewestFirstAndGallerySwipes() throws Exception {
        // Only a.png exists at start; b.png is written afterwards, so it is the newer file and
        // must come first after the refresh.
        file("a.png");
        MainScreen main = start();
        GridView grid = grid(main, 0);
        // A picture the size of a cell, which the cell shows as decoded from the file, uncropped.
        View cell = grid.getChildAt(0).findViewById(R.id.image);
        // Because the bitmap has exactly the cell's size, a decode that neither scales nor crops
        // yields the same pixels, which is what sameAs checks below.
        Bitmap picture = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(path("b.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        refresh(main, 0);
        assertEquals(Arrays.asList(path("b.png"), path("a.png")), paths(grid));
        final ImageView shown = (ImageView) grid.getChildAt(0).findViewById(R.id.image);
        // Loading runs off the main thread, so the cell's drawable is polled until it is a Glide
        // bitmap with the written pixels.
        waitFor(() -> shown.getDrawable() instanceof GlideBitmapDrawable
                && ((GlideBitmapDrawable) shown.getDrawable()).getBitmap().sameAs(picture));

        // Clicking position 1 (a.png) should open the gallery with every grid path and start on
        // that item.
        shadowOf(grid).performItemClick(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(paths(grid), intent.getStringArrayListExtra("EXTRA_IMAGES"));
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The title is the one-based position over the count: position 1 of two images gives "2 of
        // 2", and paging to 0 gives "1 of 2".
        assertEquals("2 of 2", gallery.getSupportActionBar().getTitle());
        pager.setCurrentItem(0);
        assertEquals("1 of 2", gallery.getSupportActionBar().getTitle());
    }

    @Test
    public void imageDetailsShareViewAndDelete() throws Exception {
        // b.png is written after a.png, so the grid shows b at child 0 and a at child 1, and the
        // info button of child 1 opens a.png.
        File a = file("a.png"), b = file("b.png");
        MainScreen main = start();
        GridView grid = grid(main, 0);
        grid.getChildAt(1).findViewById(R.id.info).performClick();
        ImageDetailScreen details = open(main, ImageDetailScreen.class).get();
        // A 2x2 PNG is a few dozen bytes, which rounds to 0.00 when shown in megabytes with two
        // decimals.
        assertEquals(Arrays.asList("Name", "a.png", "Type", "image/png", "Size", "0.00 MB", "Path",
                a.getAbsolutePath()), rows(details));

        fab(details, R.string.share_action);
        assertShared(details, "image/*", a);
        fab(details, R.string.action_view);
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(a.getAbsolutePath(), view.getStringArrayListExtra("EXTRA_IMAGES").get(1));

        // Delete only asks first: the file is still present until the positive button is pressed.
        fab(details, R.string.action_delete);
        assertTrue(a.exists());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertNull(LocalImageTable.getInstance().getImageByPath(a.getAbsolutePath()));
        assertTrue(details.isFinishing());
        // After the delete, the list behind the closing screen shows only b.png.
        assertEquals(Arrays.asList(b.getAbsolutePath()), paths(grid));
    }

    @Test
    public void dragToTrashAsksThenDeletesInEachTab() throws Exception {
        // One file per tab, in tab order, so names[tab] is the file that tab's drag should remove.
        String[] names = {"a.png", "a.mp4", "a.mp3"};
        for (String name : names) {
            file(name);
        }
        // A second image gives the image tab two cells, so the last check can show that only one
        // of them was removed there.
        file("0.png");
        MainScreen main = start();
        for (int tab = 0; tab < 3; tab++) {
            File f = new File(path(names[tab]));
            int count = grid(main, tab).getCount();
            // The negative answer must keep the file, its cell and its row; the positive answer
            // must remove all three and lower the count by one.
            dragToTrash(main, tab, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(f.exists());
            assertTrue(paths(grid(main, tab)).contains(f.getAbsolutePath()));

            dragToTrash(main, tab, DialogInterface.BUTTON_POSITIVE);
            assertFalse(f.exists());
            assertFalse(paths(grid(main, tab)).contains(f.getAbsolutePath()));
            assertEquals(count - 1, grid(main, tab).getCount());
            assertFalse(hasRow(f.getAbsolutePath()));
        }
        // Each grid dropped only its own item.
        assertEquals(1, grid(main, 0).getCount());
    }

    @Test
    public void videosOpenAndDetailsPlayShareDelete() throws Exception {
        File v = file("clip.mp4");
        file("other.3gp");
        // A 3x5 video of 2 s whose middle frame is the thumbnail.
        final Bitmap frame = Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        DataSource source = DataSource.toDataSource(v.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "5");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame time is in microseconds: 1000000 us is 1000 ms, which is half of the 2000 ms
        // duration.
        ShadowMediaMetadataRetriever.addFrame(source, 1000000, frame);
        MainScreen main = start();
        final GridView grid = grid(main, 1);
        // clip.mp4 was written first, so it is the second cell, child 1, in every lookup below.
        assertEquals(Arrays.asList("other.3gp", "clip.mp4"), cellNames(grid));
        // Picasso batches its results on a delay of the shared clock.
        waitFor(() -> {
            advance(50);
            Drawable d = ((ImageView) grid.getChildAt(1).findViewById(R.id.image)).getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().sameAs(frame);
        });

        shadowOf(grid).performItemClick(1);
        assertViewIntent(shadowOf(main).getNextStartedActivity(), v);

        grid.getChildAt(1).findViewById(R.id.info).performClick();
        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        ActivityController<VideoDetailsScreen> screen = open(main, VideoDetailsScreen.class);
        VideoDetailsScreen details = screen.get();
        assertEquals(Arrays.asList("Name", "clip.mp4", "Type", "video/mp4", "Size", "0.00 MB", "Path",
                v.getAbsolutePath()), rows(details));
        fab(details, R.string.action_play);
        assertViewIntent(shadowOf(details).getNextStartedActivity(), v);
        fab(details, R.string.share_action);
        assertShared(details, "video/*", v);
        fab(details, R.string.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(v.exists());
        assertNull(LocalVideoTable.getInstance().getVideoByPath(v.getAbsolutePath()));
        assertTrue(details.isFinishing());
        assertEquals(Arrays.asList("other.3gp"), cellNames(grid));

        // The closed screen and the left section stop their own Picasso instances.
        Object gridPicasso = field(grid.getAdapter(), "picasso");
        screen.pause().stop().destroy();
        // Destroying the details screen must shut down its own Picasso instance.
        assertTrue((Boolean) field(field(details, "picasso"), "shutdown"));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_bottom_settings);
        // Selecting Settings replaces the Local section; the 100 ms idle lets that change run
        // before the grid's instance is checked.
        advance(100);
        assertTrue((Boolean) field(gridPicasso, "shutdown"));
    }

    /** A path with no record, or none at all: the details screens and the player open without rows. */
    @Test
    public void screensWithoutARecordOpenWithoutRows() throws Exception {
        // screens and keys are parallel arrays: keys[i] is the extra that screens[i] reads, and
        // both audio screens use EXTRA_AUDIO_PATH.
        Class<?>[] screens = {ImageDetailScreen.class, VideoDetailsScreen.class, AudioDetailsScreen.class,
                AudioPlayScreen.class};
        String[] keys = {"EXTRA_IMAGE_PATH", "EXTRA_VIDEO_PATH", "EXTRA_AUDIO_PATH", "EXTRA_AUDIO_PATH"};
        for (int i = 0; i < screens.length; i++) {
            // Each screen is tried once with the path of a file that was never written and once
            // with no extra at all.
            for (String path : new String[]{path("gone.png"), null}) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i]);
                if (path != null) {
                    intent.putExtra(keys[i], path);
                }
                Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
                assertTrue(rows(a).isEmpty());
            }
        }
    }

    @Test
    public void musicListsTheSongsAndOpensDetailsAndPlayer() throws Exception {
        // d.ogg is written but must not appear: the list holds only a.mp3, b.aac and c.mp2.
        file("a.mp3");
        file("b.aac");
        file("c.mp2");
        file("d.ogg");
        File song = new File(path("a.mp3"));
        MainScreen main = start();
        GridView grid = grid(main, 2);
        assertEquals(Arrays.asList("a.mp3", "b.aac", "c.mp2"), cellNames(grid));

        // A click on a song opens the player directly, while the info button opens the details
        // screen.
        shadowOf(grid).performItemClick(0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPlayScreen.class.getName(), play.getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), play.getStringExtra("EXTRA_AUDIO_PATH"));

        grid.getChildAt(0).findViewById(R.id.info).performClick();
        AudioDetailsScreen details = open(main, AudioDetailsScreen.class).get();
        // An .mp3 file is reported with the type audio/mpeg.
        assertEquals(Arrays.asList("Name", "a.mp3", "Type", "audio/mpeg", "Size", "0.00 MB", "Path",
                song.getAbsolutePath()), rows(details));
        fab(details, R.string.action_play);
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(AudioPlayScreen.class.getName(), player.getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), player.getStringExtra("EXTRA_AUDIO_PATH"));
        fab(details, R.string.share_action);
        assertShared(details, "audio/*", song);
        fab(details, R.string.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(song.exists());
        assertNull(LocalAudioTable.getInstance().getAudioByPath(song.getAbsolutePath()));
        assertTrue(details.isFinishing());
        assertEquals(Arrays.asList("b.aac", "c.mp2"), cellNames(grid));
    }

    @Test
    public void playerPlaysPausesResumesCompletesAndStops() throws Exception {
        File song = file("song.mp3");
        // The shadow player is told that this path lasts 10000 ms and needs no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from now on is recorded, so the last entry is the one the
        // player screen uses.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainScreen main = start();
        shadowOf(grid(main, 2)).performItemClick(0);
        // The player intent is kept and the screen is built only after the cover is chosen in
        // Settings, as the cover assertion expects.
        Intent open = shadowOf(main).getNextStartedActivity();
        // The third cover is chosen in Settings.
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_bottom_settings);
        // The idles let the Settings fragment show before the container is clicked and let the
        // cover dialog's grid lay out before an item is clicked.
        advance(100);
        main.findViewById(R.id.settings_player_choose_container).performClick();
        GridView covers = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        advance(100);
        // Position 2 is the third cover, which must match player_cover_3 below.
        shadowOf(covers).performItemClick(2);
        ActivityController<AudioPlayScreen> screen = Robolectric.buildActivity(AudioPlayScreen.class, open).setup();
        MusicPlayerView mpv = (MusicPlayerView) screen.get().findViewById(R.id.mpv);
        assertEquals(R.drawable.player_cover_3, shadowOf((Drawable) field(mpv, "cover")).getCreatedFromResId());

        mpv.performClick();
        // The click creates and starts a player, so the last recorded one is the player under
        // test.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(mpv.isRotating());
        // About 3000 ms of playback should move the view's progress to at least 2.
        advance(3000);
        assertTrue((Integer) field(mpv, "progress") >= 2);

        mpv.performClick();
        assertFalse(player.isPlaying());
        assertFalse(mpv.isRotating());
        // The position is kept so the resume can be checked against it: 2000 ms of clock pass
        // while paused, yet the position must stay within 100 ms.
        int paused = player.getCurrentPosition();
        advance(2000);
        fab(screen.get(), R.string.action_play);
        assertTrue(player.isPlaying());
        assertTrue(Math.abs(player.getCurrentPosition() - paused) <= 100);

        // About 3 s played before the pause plus 8 s after the resume passes the 10 s length, so
        // playback completes and rotation stops.
        advance(8000);
        assertFalse(player.isPlaying());
        assertFalse(mpv.isRotating());
        // A click after completion must create a new player that starts from position 0, not
        // resume the finished one.
        mpv.performClick();
        MediaPlayer again = players.get(players.size() - 1);
        assertTrue(again != player && again.isPlaying());
        assertEquals(0, again.getCurrentPosition());

        // Destroying the screen must release the player, which leaves its shadow in the END state.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());
    }

    @Test
    public void pullToRefreshRescansEachTab() throws Exception {
        // Each row holds a tab's file at start and the file that replaces it before that tab's
        // refresh.
        String[][] files = {{"a.png", "b.png"}, {"a.mp4", "b.mp4"}, {"a.mp3", "b.mp3"}};
        for (String[] pair : files) {
            file(pair[0]);
        }
        MainScreen main = start();
        for (int tab = 0; tab < 3; tab++) {
            // The first file is deleted and a new one written, so the refresh must drop the old
            // path, including its table row, and list only the new one.
            assertTrue(new File(path(files[tab][0])).delete());
            file(files[tab][1]);
            refresh(main, tab);
            assertEquals(Arrays.asList(path(files[tab][1])), paths(grid(main, tab)));
            assertFalse(hasRow(path(files[tab][0])));
        }
    }

    @Test
    public void emptyFolderShowsTheEmptyStateInEachTab() throws Exception {
        MainScreen main = start();
        for (int tab = 0; tab < 3; tab++) {
            // With nothing in the folder, every grid is empty and every tab shows its empty view.
            assertEquals(0, grid(main, tab).getCount());
            assertEquals(View.VISIBLE, tab(main, tab).getView().findViewById(R.id.empty_view).getVisibility());
        }
        // One image plus a refresh of the image tab must hide that tab's empty view.
        file("a.png");
        refresh(main, 0);
        assertEquals(View.GONE, tab(main, 0).getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void storagePermissionIsAskedAndItsGrantLoadsTheLists() throws Exception {
        file("a.png");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both storage permissions are denied before MainScreen is built, so the screen has to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The 500 ms idle lets the permission request run before it is inspected.
        advance(500);
        assertEquals(13, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(perms), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Before a grant, the tabs pager has no adapter, so no tab fragments exist yet.
        assertNull(localPager(main).getAdapter());

        // A denial keeps the pager empty and leaves no image rows in the table.
        main.onRequestPermissionsResult(13, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(localPager(main).getAdapter());
        assertTrue(LocalImageTable.getInstance().getAllImages().isEmpty());

        // The grant is applied to the shadow first so the permission checks pass, and then the
        // result callback loads the lists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        main.onRequestPermissionsResult(13, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitLoaded(main);
        assertEquals(Arrays.asList(path("a.png")), paths(grid(main, 0)));
    }

    // ---------------------------------------------------------------------------------------------

    /** A tiny PNG for images, a few bytes for the rest (the metadata readers catch failures). */
    private File file(String name) throws IOException {
        // Writing a file with an existing name overwrites it.
        File f = new File(root, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".png")) {
                // A real 2x2 PNG is written so image decoders can read it; other types get four
                // bytes, and their metadata readers catch the failure.
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[]{1, 2, 3, 4});
            }
        }
        return f;
    }

    /**
     * Resolves a name against the media root without creating the file.
     */
    private String path(String name) {
        return new File(root, name).getAbsolutePath();
    }

    /**
     * setup() creates, starts, resumes and shows the activity, and waitLoaded then waits for the
     * three tab grids.
     */
    private MainScreen start() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        waitLoaded(main);
        return main;
    }

    /**
     * A tab counts as loaded once its fragment is attached and its grid has an adapter; the check
     * returns early on the first tab that is not.
     */
    private static void waitLoaded(final MainScreen main) throws Exception {
        waitFor(() -> {
            // Each check idles 50 ms of clock, so posted loading work runs between checks.
            advance(50);
            for (int tab = 0; tab < 3; tab++) {
                if (tab(main, tab) == null || grid(main, tab).getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });
        // A further 100 ms lets layout and pending posts settle before tests read the grid
        // children.
        advance(100);
    }

    /**
     * Runs the main looper's tasks that fall due within the given span and moves the shared clock
     * forward by it.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ViewPager localPager(MainScreen main) {
        return (ViewPager) main.findViewById(R.id.tabs_pager);
    }

    /**
     * The Local section is the fragment in navigation_content, and its tabs are its child
     * fragments; the result is null when that tab is not attached yet.
     */
    private static Fragment tab(MainScreen main, int index) {
        Fragment local = main.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
        // Fragments are matched by class, so the index follows TABS whatever order the fragment
        // manager keeps them in.
        for (Fragment f : local.getChildFragmentManager().getFragments()) {
            if (TABS[index].isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * The tab must already be attached, since the lookup goes through its view.
     */
    private static GridView grid(MainScreen main, int index) {
        return (GridView) tab(main, index).getView().findViewById(R.id.gridView);
    }

    /** The paths the grid's adapter shows, in grid order. */
    private static List<String> paths(GridView grid) {
        // Reads the adapter's items rather than the views, so cells that are not laid out are
        // included too.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object m = grid.getAdapter().getItem(i);
            // Items that are neither image nor video models are taken as audio models.
            paths.add(m instanceof LocalImageModel ? ((LocalImageModel) m).getImagePath()
                    : m instanceof LocalVideoModel ? ((LocalVideoModel) m).getVideoItemPath()
                    : ((LocalAudioModel) m).getAudioItemPath());
        }
        return paths;
    }

    /** The names shown in the laid-out cells. */
    private static List<String> cellNames(GridView grid) {
        // Only laid-out children are read, so the 50 ms idle first lets the grid bind its cells.
        advance(50);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * True when any of the three tables still has a row for the path.
     */
    private static boolean hasRow(String path) {
        return LocalImageTable.getInstance().hasObjectByPath(path)
                || LocalVideoTable.getInstance().hasObjectByPath(path)
                || LocalAudioTable.getInstance().hasObjectByPath(path);
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Takes the next started intent, checks its target class and builds that screen from the
        // same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Label and value of each row under container_views. */
    private static List<String> rows(Activity a) {
        // The result alternates label and value, such as "Name", "a.png", and is empty when the
        // container has no rows.
        LinearLayout container = (LinearLayout) a.findViewById(R.id.container_views);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.label)).getText().toString());
            rows.add(((TextView) row.findViewById(R.id.value)).getText().toString());
        }
        return rows;
    }

    /** Opens the speed dial and taps the mini button titled with the given string. */
    private static void fab(Activity a, int title) {
        ViewGroup dial = (ViewGroup) a.findViewById(R.id.fab_button);
        // Clicking each FloatingActionButton child expands the dial so its mini buttons can be
        // clicked.
        for (int i = 0; i < dial.getChildCount(); i++) {
            if (dial.getChildAt(i) instanceof FloatingActionButton) {
                dial.getChildAt(i).performClick();
            }
        }
        ArrayList<View> found = new ArrayList<>();
        // Buttons are found by content description, and exactly one must carry the title.
        dial.findViewsWithText(found, a.getString(title), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private static void answer(int button) {
        // Presses a button of the most recent dialog, then idles 50 ms so work posted by the
        // answer runs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        advance(50);
    }

    private static void assertShared(Activity a, String type, File f) {
        // Sharing starts a chooser that wraps a SEND intent with the given type and the file's Uri
        // as the stream.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void assertViewIntent(Intent intent, File f) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(f), intent.getData());
        assertEquals("video/*", intent.getType());
    }

    /**
     * Long-presses the first cell by touch (the grid's own long-press path starts the drag), then
     * hands the trash the drag events the system would send, and answers the dialog.
     */
    private static void dragToTrash(MainScreen main, int tab, int button) {
        // The tab is selected and laid out first, so its first cell has real bounds for the touch.
        localPager(main).setCurrentItem(tab);
        advance(50);
        GridView grid = grid(main, tab);
        View cell = grid.getChildAt(0);
        // The touch lands at the centre of the first cell, taken from its bounds within the grid.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Any clip from an earlier drag is cleared, so the non-null check below refers to this
        // drag.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held for 1000 ms of clock, longer than the standard long-press timeout,
        // before it is lifted.
        advance(1000);
        grid.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        assertNotNull(clip);
        View trash = tab(main, tab).getView().findViewById(R.id.delete_pot);
        // The trash shows only while the drag is under way and must be invisible again after the
        // dialog is answered.
        assertEquals(View.VISIBLE, trash.getVisibility());
        // Started, entered and drop are sent in that order, each carrying the drag's clip, and the
        // trash must accept each of them.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP}) {
            assertTrue(trash.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setClipDescription(clip.getDescription()).setClipData(clip).build()));
        }
        answer(button);
        assertEquals(View.INVISIBLE, trash.getVisibility());
    }

    /** Pulls the tab's list down far enough to refresh, then waits for the rescan. */
    private static void refresh(MainScreen main, int tab) throws Exception {
        localPager(main).setCurrentItem(tab);
        advance(50);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) tab(main, tab).getView().findViewById(R.id.pull_layout);
        long now = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        // The finger goes down near the top, moves in 40 px steps from 40 to 1000 (25 moves) and
        // lifts at 1000, pulling well past the distance that starts a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1000, 0));
        // The pull was taken: the spinner runs. Robolectric draws no frames, so the spinner's
        // animation never ends, and it is that end which calls the listener: call it here.
        assertTrue(pull.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) field(pull, "mListener")).onRefresh();
        // After the listener runs, the clock moves until the spinner has stopped and the tab's big
        // loading view is no longer visible.
        advance(600);
        waitFor(() -> {
            advance(50);
            return !pull.isRefreshing() && tab(main, tab).getView().findViewById(R.id.big_load).getVisibility() != View.VISIBLE;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }
}
