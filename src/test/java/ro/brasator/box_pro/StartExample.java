/*
 * Starts the app once with sample content and prints each section's visible text, section by
 * section, to standard output. The media folder, its provider and the server's YouTube and Graph
 * data are all set before MainScreen is built. Local, YouTube and Settings are walked through the
 * bottom bar; for each pager page the matching page view is printed. Then the Facebook link is
 * clicked with the access-token property set, and the resulting screen is printed. print and
 * collect render any view tree recursively, skipping invisible views.
 */
package ro.brasator.box_pro;

import android.graphics.Bitmap;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import ro.brasator.box_pro.gui.screens.main.MainScreen;
import stubs.media.MediaStoreReplacement;

/**
 * The start example (not part of the test suite): starts LoloApplication and MainScreen under
 * Robolectric, does the host's part (a media folder behind the media store stand-in, the API
 * replacements with the sample data of stubs/data) and prints what each section shows, then links
 * the sample Facebook account in Settings and prints its albums.
 * Run: mvn -B -q test -Dtest=StartExample
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        // A temp folder with two 64 by 48 PNG images, each filled with a different colour chosen
        // by the file's first letter, plus an mp3 and an mp4 of 64 zero bytes each.
        File media = Files.createTempDirectory("media").toFile();
        for (String name : new String[]{"beach.png", "forest.png"}) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(name.startsWith("b") ? 0xff2288cc : 0xff22aa44);
            try (FileOutputStream out = new FileOutputStream(new File(media, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Files.write(new File(media, "song.mp3").toPath(), new byte[64]);
        Files.write(new File(media, "clip.mp4").toPath(), new byte[64]);
        // The media.root property names the folder, and the provider class is registered under the
        // media authority, before any screen is built.
        System.setProperty("media.root", media.getAbsolutePath());
        Robolectric.setupContentProvider(MediaStoreReplacement.class, "media");
        // Paths are relative to the working directory, so the sample JSON is found only when the
        // run starts at the project root.
        server.setYoutubeData(new String(Files.readAllBytes(Paths.get("stubs/data/youtube.json")), StandardCharsets.UTF_8));
        server.setGraphData(new String(Files.readAllBytes(Paths.get("stubs/data/facebook.json")), StandardCharsets.UTF_8));

        // visible() attaches the window, so the views get laid out for printing.
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().visible().get();
        BottomNavigationView bar = (BottomNavigationView) screen.findViewById(R.id.bottom_navigation);
        Menu menu = bar.getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Titles joined with " | ", with no separator before the first.
            items.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
        }
        System.out.println("== MainScreen, bottom bar: " + items);
        // Facebook is left out of this loop; it is reached only through the link step at the end.
        int[] sections = {R.id.nav_bottom_local, R.id.nav_bottom_youtube, R.id.nav_bottom_settings};
        for (int section : sections) {
            bar.setSelectedItemId(section);
            // A real 1.5 s pause lets work on other threads finish; idle() then follows on the
            // main thread.
            Thread.sleep(1500);
            idle();
            System.out.println("== " + screen.getTitle());
            ViewPager pager = (ViewPager) screen.findViewById(R.id.tabs_pager);
            // A section with no pager, or a pager with no adapter yet, counts as a single page.
            int pages = pager == null || pager.getAdapter() == null ? 1 : pager.getAdapter().getCount();
            for (int page = 0; page < pages; page++) {
                if (pager != null && pager.getAdapter() != null) {
                    pager.setCurrentItem(page);
                    System.out.println("-- tab " + pager.getAdapter().getPageTitle(page));
                }
                idle();
                // With a pager, the child index is clamped to the last child: with 3 pages and
                // only 2 children created, page 2 prints child 1.
                print(pager == null ? screen.findViewById(R.id.navigation_content)
                        : pager.getChildAt(Math.min(page, pager.getChildCount() - 1)), "   ");
            }
        }
        // Settings, link Facebook: signs in the sample account, then the Facebook tab opens.
        System.setProperty("facebook.access.token", "sample-token");
        // The token property is set first, so the link click signs in with it.
        screen.findViewById(R.id.settings_link_fb_container).performClick();
        // About 3 s in 30 steps of 100 ms, idling after each step so main-thread callbacks run as
        // answers arrive.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
        }
        System.out.println("== " + screen.getTitle() + " (linked)");
        print(screen.findViewById(R.id.navigation_content), "   ");
    }

    private static void print(View view, String indent) {
        // Null or not visible views are skipped with their whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Rows come from the adapter rather than the list's children, so rows off screen are
            // printed too, numbered from 1; a row with no text prints as "(picture)".
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            System.out.println(indent + "list of " + count + ":");
            for (int i = 0; i < count; i++) {
                View row = list.getAdapter().getView(i, null, list);
                StringBuilder line = new StringBuilder();
                collect(row, line);
                String text = line.toString().trim();
                System.out.println(indent + "  " + (i + 1) + ". " + (text.isEmpty() ? "(picture)" : text));
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void collect(View view, StringBuilder line) {
        // Builds one row's text into a line shared by the whole row.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            line.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), line);
            }
        }
        // A content description is used only if the line is still empty once this view is done;
        // for a row of an ImageView described as "cover" and then a TextView "Title", the image
        // comes first, so the line becomes "coverTitle  ".
        if (line.length() == 0 && view.getContentDescription() != null) {
            line.append(view.getContentDescription());
        }
    }
}
