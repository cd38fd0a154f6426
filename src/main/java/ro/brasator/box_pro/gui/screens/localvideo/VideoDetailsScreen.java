/*
 * Shows the stored details of one local video. The path comes from the launching intent and is
 * used to look up the video's database record. The record supplies a thumbnail, loaded through a
 * Picasso instance built with a custom request handler, and one label and value row per field. A
 * speed-dial menu offers play, delete and share, and each acts only when the record was found.
 * Confirming delete posts a DeletedFile event on the app bus and leaves the screen, and the
 * Picasso instance made in setupItems is shut down in onDestroy.
 */
package ro.brasator.box_pro.gui.screens.localvideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.internal.NavigationMenu;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.database.LocalVideoTable;
import ro.brasator.box_pro.logic.model.LocalVideoModel;
import ro.brasator.box_pro.logic.model.bus.DeletedFile;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppPicassoRequestHandler;
import ro.brasator.box_pro.utils.AppUtils;

/**
 * Job: VideoDetailsScreen is intended to display all details about
 * a video which is stored on internal storage.
 */

public class VideoDetailsScreen extends BaseAppCompatActivity {

    /**
     * Header view, resized in setupItems before anything loads into it, so the thumbnail fills a
     * box as tall as the header and as wide as the display.
     */
    private ImageView image;
    private LinearLayout containerViews;

    /**
     * Registered with picasso in setupItems; setVideoThumb builds its request string with this
     * handler class's SCHEME_VIDEO prefix.
     */
    private AppPicassoRequestHandler videoRequestHandler;
    private Picasso picasso;

    /**
     * Stays null when no path arrived or the lookup found nothing; the row methods read it without
     * checks, so onCreate guards them, and each menu action and addDeleteDialog checks it again.
     */
    private LocalVideoModel video;

    // field passed from last activity
    private String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The path must be read before the database lookup, and setupItems must
        // create the views and the Picasso instance before the thumbnail and rows use them. Rows
        // appear in call order: name, mime, size, path, and only with a record, since each reads
        // it.
        super.onCreate(savedInstanceState);
        setContentForActivity(R.layout.local_video_details_screen);
        getBundleExtra();
        setupItems();
        setupActionBar();
        getVideoDb();
        setVideoThumb();
        if (video != null) {
            addName();
            addMime();
            addSize();
            addPath();
        }
        addMenuAction();
    }

    /**
     * With no extras, or no path key in them, path stays null, and getVideoDb then skips the
     * lookup entirely.
     */
    private void getBundleExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString(AppConstantes.EXTRA_VIDEO_PATH);
        }
    }

    /**
     * The title is set only when getSupportActionBar returns a bar; otherwise the toolbar keeps
     * whatever title it already had.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.information));
        }
    }

    private void setupItems() {
        image = (ImageView) findViewById(R.id.image);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = AppUtils.getHeadersHeight(this);
        layoutParams.width = AppUtils.getDisplayWidth(this);
        image.setLayoutParams(layoutParams);

        containerViews = (LinearLayout) findViewById(R.id.container_views);

        // for video thumbnail
        videoRequestHandler = new AppPicassoRequestHandler();
        // A separate Picasso built from the application context for this screen alone, so the
        // custom handler applies only to its requests; onDestroy shuts it down.
        picasso = new Picasso.Builder(getApplicationContext()).
                addRequestHandler(videoRequestHandler).build();
    }

    // getting the video from DataBase in order to dynamically use the fields
    private void getVideoDb() {
        if (path != null) {
            video = LocalVideoTable.getInstance().getVideoByPath(path);
        }
    }

    private void setVideoThumb() {
        if (video != null) {
            // The request is the scheme, a colon and the raw path, so a stored path of
            // /sdcard/a.mp4 becomes the scheme followed by ":/sdcard/a.mp4".
            picasso.load(AppPicassoRequestHandler.SCHEME_VIDEO + ":" + video.getVideoItemPath()).into(image);
        }
    }

    private void addName() {
        // Inflated against containerViews so the row gets that container's layout params, but not
        // attached yet; the explicit addView below appends it, so rows stack in the order onCreate
        // calls these methods.
        View view = LayoutInflater.from(this).inflate(R.layout.image_view_row, containerViews, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getString(R.string.file_name));
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(video.getVideoItemName());
        containerViews.addView(view);
    }

    private void addMime() {
        // Same row layout as the name row, filled with the record's mime value.
        View view = LayoutInflater.from(this).inflate(R.layout.image_view_row, containerViews, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getString(R.string.file_mime));
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(video.getVideoMime());
        containerViews.addView(view);
    }

    private void addSize() {
        // Same row layout, showing the record's size value exactly as stored.
        View view = LayoutInflater.from(this).inflate(R.layout.image_view_row, containerViews, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getString(R.string.file_size));
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(video.getVideoSize());
        containerViews.addView(view);
    }

    private void addPath() {
        // Same row layout; the full stored path is what the play and share actions also open.
        View view = LayoutInflater.from(this).inflate(R.layout.image_view_row, containerViews, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getString(R.string.file_path));
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(video.getVideoItemPath());
        containerViews.addView(view);
    }

    private void addMenuAction() {
        FabSpeedDial fabSpeedButton = (FabSpeedDial) findViewById(R.id.fab_button);
        fabSpeedButton.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // The three ids are tested with independent ifs, so each selection runs at most
                // its matching branch.
                if (menuItem.getItemId() == R.id.audio_play_action) {
                    if (video != null) {
                        File videoFile = new File(video.getVideoItemPath());
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(videoFile), "video/*");
                        startActivity(intent);
                    }
                }
                if (menuItem.getItemId() == R.id.audio_delete_action) {
                    if (video != null) {
                        addDeleteDialog();
                    }
                }
                if (menuItem.getItemId() == R.id.audio_share_action) {
                    if (video != null) {
                        // Sends the file itself as a stream through a chooser, with the share
                        // label and the stored path as subject.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(video.getVideoItemPath())));
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_action) + " " + video.getVideoItemPath());
                        startActivity(Intent.createChooser(share, getString(R.string.share_action)));
                    }
                }
                return false;
            }
        });
    }

    /**
     * The question resource is formatted with the video name, so its placeholder shows that name;
     * nothing happens unless a record was found.
     */
    private void addDeleteDialog() {
        if (video != null) {
            String message = String.format(getString(R.string.videos_delete_question), video.getVideoItemName());
            AppDialogs.getInstance().general(this, getString(R.string.videos_delete),
                    message).withPositiveButtonListener(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Closes the dialog first, then posts the event carrying the whole record
                    // before leaving the screen.
                    dialog.dismiss();
                    AppBusProvider.getInstance().postObject(new DeletedFile(video));
                    onBackPressed();
                }
            }).withNegativeButtonListener(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Cancel only closes the dialog; no event is posted and the screen stays open.
                    dialog.cancel();
                }
            }).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen's own Picasso instance, with its threads and cache, goes with it.
        picasso.shutdown();
    }
}
