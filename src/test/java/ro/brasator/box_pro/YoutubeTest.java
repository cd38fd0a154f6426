/*
 * Robolectric tests of the YouTube section's three pager pages: search at index 0, favourites at 1
 * and channels at 2, plus the video, playlist and playlist-videos screens they open. Each test
 * feeds the static server JSON written with single quotes, which json() turns into double quotes,
 * and the favourites and channels tables are used through their getInstance() singletons. Lists
 * are laid out at a fixed 480 by 800 px so row() can return real row views to read, click and
 * long-press. later() advances the main looper 600 ms for reloads the bus starts after half a
 * second. Passing null data makes the server fail, which failOnceThenScroll uses to check paging
 * errors.
 */
package ro.brasator.box_pro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponseException;
import com.google.api.services.youtube.model.SearchListResponse;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import ro.brasator.box_pro.gui.fragments.yotube.channels.YoutubeChannelsFragment;
import ro.brasator.box_pro.gui.fragments.yotube.favorites.YoutubeFavoritesFragment;
import ro.brasator.box_pro.gui.fragments.yotube.search.YoutubeSearchFragment;
import ro.brasator.box_pro.gui.screens.main.MainScreen;
import ro.brasator.box_pro.gui.screens.youtube.YoutubePlayListScreen;
import ro.brasator.box_pro.gui.screens.youtube.YoutubePlayListVideosScreen;
import ro.brasator.box_pro.gui.screens.youtube.YoutubeVideoScreen;
import ro.brasator.box_pro.logic.bus.AppBusListener;
import ro.brasator.box_pro.logic.database.ChannelVideoTable;
import ro.brasator.box_pro.logic.database.FavoritesVideoTable;
import ro.brasator.box_pro.logic.model.YoutubeChannel;
import ro.brasator.box_pro.logic.model.YoutubeFavoriteVideo;
import ro.brasator.box_pro.logic.server.callback.UICallback;
import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;
import ro.brasator.box_pro.logic.server.requests.YoutubePopularTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The YouTube tab (search, favourites, channels) and the screens it opens, against the
 * replacement server with data each test gives.
 */
public class YoutubeTest extends AppTestBase {

    /**
     * Prefix expected in url rows and play or share intents; the video id is appended to it.
     */
    private static final String WATCH = "https://www.youtube.com/watch?v=";

    @Test
    public void searchOpensWithKeywordFindsTypedQueryPagesAndShowsEmptyState() throws Exception {
        // Reads the private keyWords array from a fresh fragment by reflection, so the data can
        // hold one video titled with each keyword, whichever keyword the fragment searches first.
        Field field = YoutubeSearchFragment.class.getDeclaredField("keyWords");
        field.setAccessible(true);
        String[] keyWords = (String[]) field.get(new YoutubeSearchFragment());
        // The data: two "Lake Bled" videos, one video per keyword and 30 paging clips.
        StringBuilder videos = new StringBuilder(video("bled1", "Lake Bled: sunrise walk", "calm water", "UC1"));
        videos.append(',').append(video("bled2", "Lake Bled at night", "calm water", "UC1"));
        for (int i = 0; i < keyWords.length; i++) {
            videos.append(',').append(video("kw" + i, keyWords[i], "", "UC1"));
        }
        for (int i = 0; i < 30; i++) {
            videos.append(',').append(video("pg" + i, "Paging clip " + i, "", "UC1"));
        }
        String data = json("{'videos':[" + videos + "]}");
        server.setYoutubeData(data);
        // bled1 is stored as a favourite, so its star must show in search results.
        FavoritesVideoTable.getInstance().createVideoEntry(favourite("bled1", "Lake Bled: sunrise walk"));

        // Pager index 0 is the search page.
        MainScreen main = openYoutube(0);
        YoutubeSearchFragment search = page(main, YoutubeSearchFragment.class);
        final ListView list = (ListView) search.getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first row is the keyword searched; every row holds all of its words.
        String keyword = text(row(list, 0), R.id.title);
        assertTrue(Arrays.asList(keyWords).contains(keyword));
        // words() splits on anything that is not a letter or digit, so "Lake Bled: sunrise walk"
        // gives lake, bled, sunrise and walk, and each row title must hold every word of the
        // keyword.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(words(text(row(list, i), R.id.title)).containsAll(words(keyword)));
        }

        // The keyboard comes up for the search field half a second after the tab opens.
        EditText input = (EditText) search.getView().findViewById(R.id.search_input);
        // later() covers the half-second delay before the search field takes focus and the
        // keyboard shows.
        later();
        assertTrue(input.isFocused());
        assertTrue(shadowOf((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE))
                .isSoftInputVisible());

        // A query with a space and a colon is sent once encoded and finds its one match.
        input.setText("lake bled: sunrise");
        // IME_ACTION_DONE on the field starts the search.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Exactly one match: the words lake, bled and sunrise appear only in "Lake Bled: sunrise
        // walk", since "Lake Bled at night" lacks sunrise.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("Lake Bled: sunrise walk", text(row, R.id.title));
        assertEquals("calm water", text(row, R.id.description));
        assertEquals(WATCH + "bled1", text(row, R.id.url));
        assertEquals(thumb("bled1"), glideModel(row.findViewById(R.id.cover_video)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.favorite_star).getVisibility());
        // A row click must start YoutubeVideoScreen with the id, thumbnail and name extras.
        clickItem(list, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeVideoScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("bled1", open.getStringExtra("VIDEO_ID"));
        assertEquals(thumb("bled1"), open.getStringExtra("EXTRA_VIDEO_THUMB"));
        assertEquals("Lake Bled: sunrise walk", open.getStringExtra("EXTRA_VIDEO_NAME"));

        // A full page of 25 loads the next one when scrolled to its end.
        input.setText("paging clip");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // All 30 paging clips match, but the first page holds 25.
        waitFor(() -> list.getAdapter().getCount() == 25);
        // pg0 is not a stored favourite, so its star is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.favorite_star).getVisibility());
        // After the failed and retried scroll, 25 + 5 = 30 rows show, and no footer remains once
        // the last page is in.
        failOnceThenScroll(list, data);
        waitFor(() -> list.getAdapter().getCount() == 30 && list.getFooterViewsCount() == 0);
        assertEquals("Paging clip 29", text(row(list, 29), R.id.title));

        input.setText("no such thing");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        final View empty = search.getView().findViewById(R.id.empty_view);
        // A query with no match shows the empty view, with zero rows and the big loader hidden.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, search.getView().findViewById(R.id.big_load).getVisibility());
    }

    @Test
    public void videoScreenShowsCommentsPlaysSharesTogglesFavouriteAndSavesChannel() throws Exception {
        // One video, two comments and its channel; the channel's statistics carry no commentCount,
        // which the channel row later shows as 0.
        server.setYoutubeData(json("{'videos':[" + video("vid1", "Lake Bled: sunrise", "calm", "UCchan") + "],"
                + "'commentThreads':[" + comment("vid1", "Ana", "<b>Lovely</b> view") + ","
                + comment("vid1", "Bob", "Wow") + "],"
                + "'channels':[{'id':'UCchan','snippet':{'title':'Lakes','description':'Calm lakes',"
                + "'thumbnails':{'high':{'url':'" + thumb("UCchan") + "'}}},"
                + "'statistics':{'viewCount':'1234567','subscriberCount':'890','videoCount':'42'}}]}"));
        MainScreen main = openYoutube(0);
        // The video screen is built straight from an intent while main stays alive, so main's
        // favourites and channels pages can be checked reacting to it.
        final YoutubeVideoScreen screen = Robolectric.buildActivity(YoutubeVideoScreen.class,
                videoIntent("vid1", "Lake Bled: sunrise", thumb("vid1"))).setup().get();
        assertEquals("Lake Bled: sunrise", screen.getSupportActionBar().getTitle());
        assertEquals(thumb("vid1"), glideModel(screen.findViewById(R.id.youtube_video_thumb)));
        final LinearLayout comments = (LinearLayout) screen.findViewById(R.id.youtube_container_comments);
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("Ana", text(comments.getChildAt(0), R.id.user_name));
        // Tags in textDisplay are dropped: "<b>Lovely</b> view" shows as "Lovely view".
        assertEquals("Lovely view", text(comments.getChildAt(0), R.id.comment));
        assertEquals("Wow", text(comments.getChildAt(1), R.id.comment));
        assertEquals(View.GONE, screen.findViewById(R.id.big_load).getVisibility());

        // The play button starts an ACTION_VIEW intent on the watch url.
        screen.findViewById(R.id.youtube_play_button).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(WATCH + "vid1", play.getDataString());
        fabAction(screen, "Play").performClick();
        assertEquals(WATCH + "vid1", shadowOf(screen).getNextStartedActivity().getDataString());
        fabAction(screen, "Share").performClick();
        // The started intent holds the send intent under EXTRA_INTENT, which is how
        // Intent.createChooser wraps one.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(WATCH + "vid1", share.getStringExtra(Intent.EXTRA_TEXT));

        // Favourite toggles at once: the menu shows the new state and the Favourites tab follows.
        final ListView favourites = listOf(page(main, YoutubeFavoritesFragment.class));
        // Adding flips the entry: the reopened dial lists "Remove from favourites" with the filled
        // heart icon.
        fabAction(screen, "Add to favourites").performClick();
        ImageView remove = (ImageView) fabAction(screen, "Remove from favourites");
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(remove.getDrawable()).getCreatedFromResId());
        // The favourites page reloads only after the bus delay, so later() runs before waiting for
        // the row.
        later();
        waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1);
        assertEquals("Lake Bled: sunrise", text(row(favourites, 0), R.id.title));
        assertEquals(thumb("vid1"), glideModel(row(favourites, 0).findViewById(R.id.cover_video)));
        // Removing through the same mini button brings "Add to favourites" back, and the page
        // empties after the delay.
        remove.performClick();
        assertNotNull(fabAction(screen, "Add to favourites"));
        later();
        waitFor(() -> favourites.getAdapter().getCount() == 0);

        // Save stores the video's channel; a missing count shows as 0; saving again is refused.
        final ListView channels = listOf(page(main, YoutubeChannelsFragment.class));
        // Saving confirms with a toast, then the channels page gets its row after the bus delay.
        fabAction(screen, "Save channel").performClick();
        waitFor(() -> "Channel saved".equals(ShadowToast.getTextOfLatestToast()));
        later();
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 1);
        View channel = row(channels, 0);
        assertEquals("Lakes", text(channel, R.id.title));
        // viewCount "1234567" is shown grouped as "1,234,567".
        assertEquals("1,234,567", text(channel, R.id.views_value));
        assertEquals("0", text(channel, R.id.comments_value));
        assertEquals("890", text(channel, R.id.subscribers_value));
        assertEquals("42", text(channel, R.id.videos_value));
        // A second save of the same channel is refused with a toast, and the table still holds one
        // row.
        fabAction(screen, "Save channel").performClick();
        assertEquals("Channel already saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ChannelVideoTable.getInstance().getAllChannels().size());
    }

    @Test
    public void videoScreenShowsErrorDialogWhenRequestFails() throws Exception {
        // No data is set in this test, so the request for "gone" fails and the screen shows the
        // error dialog checked below.
        final YoutubeVideoScreen screen = Robolectric.buildActivity(YoutubeVideoScreen.class,
                videoIntent("gone", "Gone", thumb("gone"))).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && screen.findViewById(R.id.big_load).getVisibility() == View.GONE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Not Found", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The actions still open on the unloaded video, and play does nothing.
        fabAction(screen, screen.getString(R.string.action_save_video)).performClick();
        fabAction(screen, screen.getString(R.string.action_play)).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // An error body that is no JSON error object leaves the exception's own message.
        ProcessErrorResponse plain = new ProcessErrorResponse(new GoogleJsonResponseException(
                new HttpResponseException.Builder(502, "Bad Gateway", new HttpHeaders()).setMessage("502 Bad Gateway"), null));
        assertEquals("502 Bad Gateway", plain.getErrorMessage());
    }

    @Test
    public void popularTaskFindsVideos() throws Exception {
        server.setYoutubeData(json("{'videos':[" + video("pop1", "Lake walk", "", "UC1") + "]}"));
        final List<SearchListResponse> answers = new ArrayList<>();
        // The task runs on its own with the keyword "lake"; a failure callback fails the test, and
        // success stores the response for the wait below.
        new YoutubePopularTask("lake", "", new UICallback<SearchListResponse>() {
            public void onSuccess(SearchListResponse response) {
                answers.add(response);
            }

            public void onFailure(ProcessErrorResponse error) {
                fail(error.getErrorMessage());
            }
        }).execute();
        waitFor(() -> !answers.isEmpty());
        assertEquals("pop1", answers.get(0).getItems().get(0).getId().getVideoId());
    }

    /** A page's view made again (as a pager does) leaves only its new bus listener registered. */
    @Test
    public void recreatedTabViewsKeepOneBusListener() throws Exception {
        // Empty data is enough, since only listener registration is checked.
        server.setYoutubeData("{}");
        // Selecting page 2 makes the pager create both the favourites page and the channels page,
        // which the loop needs.
        MainScreen main = openYoutube(2);
        for (Fragment page : new Fragment[]{page(main, YoutubeFavoritesFragment.class), page(main, YoutubeChannelsFragment.class)}) {
            // busListener is a public field, so getField reads it without setAccessible.
            AppBusListener old = (AppBusListener) page.getClass().getField("busListener").get(page);
            // Detach, then attach, each committed at once, destroys and rebuilds the page's view
            // as a pager does.
            page.getFragmentManager().beginTransaction().detach(page).commitNow();
            page.getFragmentManager().beginTransaction().attach(page).commitNow();
            AppBusListener now = (AppBusListener) page.getClass().getField("busListener").get(page);
            // The rebuilt view holds a new, registered listener, and the old one has been
            // unregistered.
            assertTrue(now != old && now.isRegistered());
            assertFalse(old.isRegistered());
        }
    }

    @Test
    public void favouritesListStoredVideosOpenTheVideoAndRemoveAfterAsking() throws Exception {
        // favA is stored before favB, yet row 0 below is favB: the page shows the later-stored
        // entry first.
        FavoritesVideoTable.getInstance().createVideoEntry(favourite("favA", "Alpha clip"));
        FavoritesVideoTable.getInstance().createVideoEntry(favourite("favB", "Beta clip"));
        server.setYoutubeData("{}");
        MainScreen main = openYoutube(1);
        final ListView list = listOf(page(main, YoutubeFavoritesFragment.class));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertEquals("Beta clip", text(first, R.id.title));
        assertEquals(WATCH + "favB", text(first, R.id.url));
        assertEquals(thumb("favB"), glideModel(first.findViewById(R.id.cover_video)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.favorite_star).getVisibility());

        // Row 1 is favA, so its extras must carry favA's id, thumbnail and name.
        clickItem(list, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeVideoScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("favA", open.getStringExtra("VIDEO_ID"));
        assertEquals(thumb("favA"), open.getStringExtra("EXTRA_VIDEO_THUMB"));
        assertEquals("Alpha clip", open.getStringExtra("EXTRA_VIDEO_NAME"));

        // A long press asks first; confirm() accepts, and the row leaves after the bus delay.
        longClickItem(list, 1);
        assertEquals("Remove Alpha clip from your favourites?", confirm());
        later();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Beta clip", text(row(list, 0), R.id.title));
        assertTrue(FavoritesVideoTable.getInstance().hasVideoById("favB"));
        assertTrue(!FavoritesVideoTable.getInstance().hasVideoById("favA"));
    }

    @Test
    public void channelsOpenPagedPlaylistsTheirVideosAndRemoveAfterAsking() throws Exception {
        StringBuilder data = new StringBuilder("{'playlists':[");
        // 27 playlists for one channel, each with a high and a maxres thumbnail under different
        // ids.
        for (int i = 0; i < 27; i++) {
            data.append(i > 0 ? "," : "").append("{'id':'pl").append(i).append("','snippet':{'channelId':'UCchan',"
                    + "'title':'List ").append(i).append("','thumbnails':{'high':{'url':'").append(thumb("h" + i))
                    .append("'},'maxres':{'url':'").append(thumb("pl" + i)).append("'}}}}");
        }
        data.append("],'playlistItems':[");
        // 27 items in playlist pl0; items 3 and 26 are private.
        for (int i = 0; i < 27; i++) {
            data.append(i > 0 ? "," : "").append("{'id':'it").append(i).append("','snippet':{'playlistId':'pl0',"
                    + "'title':'Clip ").append(i).append("','resourceId':{'kind':'youtube#video','videoId':'v")
                    .append(i).append("'}},'status':{'privacyStatus':'")
                    .append(i == 3 || i == 26 ? "private" : "public").append("'}}");
        }
        server.setYoutubeData(json(data + "]}"));
        YoutubeChannel saved = new YoutubeChannel();
        saved.setId("UCchan");
        saved.setTitle("Lakes");
        saved.setDescription("Old");
        saved.setThumbnail(thumb("UCchan"));
        saved.setViewCount("1234567");
        saved.setCommentCount("0");
        saved.setSubscriberCount("890");
        saved.setVideoCount("42");
        // The channel is stored, then updated, so the page must show the updated description.
        ChannelVideoTable.getInstance().createChannelEntry(saved);
        // An update rewrites the stored row.
        saved.setDescription("Calm lakes");
        ChannelVideoTable.getInstance().updateChannel(saved);

        MainScreen main = openYoutube(2);
        YoutubeChannelsFragment fragment = page(main, YoutubeChannelsFragment.class);
        final ListView channels = listOf(fragment);
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 1);
        View channel = row(channels, 0);
        assertEquals("Lakes", text(channel, R.id.title));
        assertEquals("Calm lakes", text(channel, R.id.description));
        assertEquals("1,234,567", text(channel, R.id.views_value));
        assertEquals("0", text(channel, R.id.comments_value));
        assertEquals("890", text(channel, R.id.subscribers_value));
        assertEquals("42", text(channel, R.id.videos_value));

        // The channel opens its playlists under a cover header, 25 a page.
        clickItem(channels, 0);
        YoutubePlayListScreen playlists = Robolectric.buildActivity(YoutubePlayListScreen.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView lists = (ListView) playlists.findViewById(R.id.listview);
        // 26 rows: a cover header plus a first page of 25 playlists; row 1 is "List 0".
        waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getCount() == 26);
        assertEquals("Lakes", playlists.getSupportActionBar().getTitle());
        assertEquals(thumb("UCchan"), glideModel(row(lists, 0).findViewById(R.id.cover)));
        assertEquals("List 0", text(row(lists, 1), R.id.title));
        failOnceThenScroll(lists, json(data + "]}"));
        // The next page adds the last 2 playlists: 1 + 27 = 28 rows, with "List 26" at row 27.
        waitFor(() -> lists.getAdapter().getCount() == 28 && lists.getFooterViewsCount() == 0);
        assertEquals("List 26", text(row(lists, 27), R.id.title));

        // A playlist opens its videos, private ones left out, paged the same way.
        clickItem(lists, 1);
        Intent openList = shadowOf(playlists).getNextStartedActivity();
        assertEquals(thumb("pl0"), openList.getStringExtra("EXTRA_PLAYLIST_COVER"));
        YoutubePlayListVideosScreen videos = Robolectric.buildActivity(YoutubePlayListVideosScreen.class,
                openList).setup().get();
        final ListView clips = (ListView) videos.findViewById(R.id.listview);
        // 25 rows: the header plus the 24 public clips among items 0 to 24, since item 3 is
        // private; the next page adds only item 25, as item 26 is private, giving 26.
        waitFor(() -> clips.getAdapter() != null && clips.getAdapter().getCount() == 25);
        assertEquals("List 0", videos.getSupportActionBar().getTitle());
        assertEquals(thumb("pl0"), glideModel(row(clips, 0).findViewById(R.id.cover)));
        failOnceThenScroll(clips, json(data + "]}"));
        waitFor(() -> clips.getAdapter().getCount() == 26 && clips.getFooterViewsCount() == 0);
        for (int i = 1; i < 26; i++) {
            String title = text(row(clips, i), R.id.title);
            assertTrue(title, !title.equals("Clip 3") && !title.equals("Clip 26"));
        }
        // Rows 1 to 3 hold clips 0 to 2, and clip 3 is left out, so row 4 is clip 4, video v4.
        assertEquals(WATCH + "v4", text(row(clips, 4), R.id.url));
        clickItem(clips, 4);
        Intent openVideo = shadowOf(videos).getNextStartedActivity();
        assertEquals(YoutubeVideoScreen.class.getName(), openVideo.getComponent().getClassName());
        assertEquals("v4", openVideo.getStringExtra("VIDEO_ID"));
        assertEquals("Clip 4", openVideo.getStringExtra("EXTRA_VIDEO_NAME"));

        // A long press asks, then removes the channel.
        longClickItem(channels, 0);
        assertEquals("Remove Lakes from your channels?", confirm());
        later();
        final View empty = fragment.getView().findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, channels.getAdapter().getCount());
        assertTrue(!ChannelVideoTable.getInstance().hasChannelById("UCchan"));
    }

    // ---- helpers ----

    /**
     * Scrolls to the end while the server fails: the error shows and the footer goes. The server
     * then answers again, and the user's next scroll asks for the page once more.
     */
    private static void failOnceThenScroll(final ListView list, String data) throws Exception {
        // Null data makes the next request fail.
        server.setYoutubeData(null);
        scrollToEnd(list);
        // Waits until the error dialog shows and the loading footer is gone.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && list.getFooterViewsCount() == 0);
        // Dismissing the dialog lets the check below see whether a new error dialog appears.
        ShadowDialog.getLatestDialog().dismiss();
        // No new request, and so no new error, until the user scrolls.
        later();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Data comes back before the drag, so the request that follows succeeds.
        server.setYoutubeData(data);
        // The user drags the list up by half its height.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The drag starts at three quarters of the height and moves to one quarter: on the 800
            // px list, from 600 to 200, an upward drag of 400 px.
            float y = list.getHeight() * (action == MotionEvent.ACTION_DOWN ? 3 : 1) / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
        }
        // Bringing the last row into view again asks for the same page.
        scrollToEnd(list);
    }

    private static MainScreen openYoutube(int tab) {
        // Opens the YouTube section and then the given pager page, idling after each so the
        // fragments exist before use.
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_bottom_youtube);
        idle();
        ((ViewPager) main.findViewById(R.id.tabs_pager)).setCurrentItem(tab);
        idle();
        return main;
    }

    private static <T extends Fragment> T page(MainScreen main, Class<T> type) {
        // Searches the YouTube fragment's child fragments for the first of the given type, failing
        // the test by name if there is none.
        Fragment youtube = main.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
        for (Fragment f : youtube.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView listOf(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listview);
    }

    /** Lays the list out 800 px high with the position shown, and returns its row. */
    private static View row(ListView list, int position) {
        // The selection brings the position into the laid-out range; the row is the child at the
        // position minus the first visible one, so position 29 with first visible 22 is child 7.
        list.setSelection(position);
        layout(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void layout(ListView list) {
        // A fixed 480 by 800 px size, so rows are created and positions are stable between calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void scrollToEnd(ListView list) {
        // Lays the last row out; the lists in these tests react to this by asking for their next
        // page.
        row(list, list.getAdapter().getCount() - 1);
    }

    private static void clickItem(ListView list, int position) {
        // Clicks with the laid-out row view, its position and its adapter id, as a tap would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    private static void longClickItem(ListView list, int position) {
        // Calls the long-click listener directly, with the same row, position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position,
                list.getItemIdAtPosition(position));
    }

    /** Accepts the latest dialog and returns its message. */
    private static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the positive button is clicked.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Opens the speed dial afresh and returns the mini button of that title. */
    private static View fabAction(Activity activity, String title) {
        FabSpeedDial dial = (FabSpeedDial) activity.findViewById(R.id.fab_button);
        // Child 0 holds the mini buttons and child 1 the main button; an open dial is closed
        // first, so each call opens it fresh and its items follow the current state.
        ViewGroup minis = (ViewGroup) dial.getChildAt(0);
        if (minis.getVisibility() == View.VISIBLE) {
            dial.getChildAt(1).performClick();
        }
        dial.getChildAt(1).performClick();
        for (int i = 0; i < minis.getChildCount(); i++) {
            // Items are matched by content description; no match fails the test.
            if (title.contentEquals(minis.getChildAt(i).getContentDescription())) {
                return minis.getChildAt(i);
            }
        }
        fail("no speed dial action " + title);
        return null;
    }

    /** Runs the reloads the bus events start half a second later. */
    private static void later() {
        idle();
        // 600 ms runs callbacks posted half a second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The url Glide was asked to load into the view. */
    private static Object glideModel(View view) throws Exception {
        // The view's tag holds the Glide request; its private model field is read by reflection.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static List<String> words(String text) {
        // Lower-cases, then splits on runs of characters that are not letters or digits.
        return Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+"));
    }

    private static String json(String singleQuoted) {
        // Every single quote becomes a double quote, so no value in this data can contain an
        // apostrophe.
        return singleQuoted.replace('\'', '"');
    }

    private static String thumb(String id) {
        // A fixed thumbnail url built from the id, so expected and loaded urls compare as plain
        // strings.
        return "http://127.0.0.1:9/thumbs/" + id + ".jpg";
    }

    private static String video(String id, String title, String description, String channelId) {
        // One video object with fixed statistics and its thumbnail from thumb(id).
        return "{'id':'" + id + "','snippet':{'title':'" + title + "','description':'" + description
                + "','channelId':'" + channelId + "','thumbnails':{'high':{'url':'" + thumb(id) + "'}}},"
                + "'statistics':{'viewCount':'10','likeCount':'2','commentCount':'1'}}";
    }

    private static String comment(String videoId, String author, String text) {
        // The comment's ids are built from the author, so two comments need different authors.
        return "{'id':'c" + author + "','snippet':{'videoId':'" + videoId + "','topLevelComment':{'id':'t"
                + author + "','snippet':{'authorDisplayName':'" + author + "','authorProfileImageUrl':'"
                + thumb(author) + "','textDisplay':'" + text + "'}}}}";
    }

    private static YoutubeFavoriteVideo favourite(String id, String name) {
        // A stored favourite whose cover comes from thumb(id) and whose description comes from its
        // name.
        YoutubeFavoriteVideo video = new YoutubeFavoriteVideo();
        video.setId(id);
        video.setName(name);
        video.setCover(thumb(id));
        video.setDescription("about " + name);
        return video;
    }

    private static Intent videoIntent(String id, String name, String thumb) {
        // The same three extras that list clicks are checked to send.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), YoutubeVideoScreen.class)
                .putExtra("VIDEO_ID", id).putExtra("EXTRA_VIDEO_THUMB", thumb).putExtra("EXTRA_VIDEO_NAME", name);
    }
}
