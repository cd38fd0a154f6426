/*
 * Shows a read-only details screen for one local audio record, with a speed-dial menu to play,
 * delete or share it. onCreate reads the path extra, sizes the header image, sets the toolbar and
 * looks the record up by path. Only if a record is found does it add one label/value row each for
 * name, MIME type, size and path. The menu listener checks the record again on every selection, so
 * with no extra or no match the screen shows no rows and every action does nothing. Deleting only
 * posts an event on the app bus and leaves the screen; the file itself is not touched here.
 */
package ro.brasator.box_pro.gui.screens.localaudio;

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

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.database.LocalAudioTable;
import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.model.bus.DeletedFile;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppUtils;

/**
 * Shows details of the local audio file whose path arrives in the EXTRA_AUDIO_PATH extra. A
 * floating menu offers play, delete and share.
 */
public class AudioDetailsScreen extends BaseAppCompatActivity {

    /**
     * The record being shown. It stays null when the extra is missing or no row matches the path,
     * and each reader checks for that first.
     */
    private LocalAudioModel audio;

    /**
     * Path from the launching intent, used as the lookup key for the record.
     */
    private String path;
    /**
     * Parent for the detail rows; setupItems must set it before any add method runs.
     */
    private LinearLayout containerViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentForActivity(R.layout.local_audio_details_screen);


        // The path has to be read first, because the record lookup below uses it as its key.
        getBundleExtra();

        setupItems();

        setupActionBar();

        // The record must be loaded before addName..addPath, because every row reads its fields.
        // Without a record the screen shows no rows.
        getAudioFromDb();

        if (audio != null) {
            addName();
            addMime();
            addSize();
            addPath();
        }

        addMenuAction();

    }

    /**
     * With no extras at all, path stays null instead of failing.
     */
    private void getBundleExtra() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            this.path = extras.getString(AppConstantes.EXTRA_AUDIO_PATH);
        }
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed before getSupportActionBar is read, so the title can be set; a
        // null action bar leaves the title unset.
        setActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.information));
        }
    }

    /**
     * Makes the header image as wide as the display and as tall as the app's header height, and
     * keeps the row container for the add methods.
     */
    private void setupItems() {

        ImageView image = (ImageView) findViewById(R.id.image);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = AppUtils.getHeadersHeight(this);
        layoutParams.width = AppUtils.getDisplayWidth(this);
        image.setLayoutParams(layoutParams);


        containerViews = (LinearLayout) findViewById(R.id.container_views);

    }

    /**
     * A null path skips the query, so audio stays null and no rows are added.
     */
    private void getAudioFromDb() {

        if (path != null) {
            this.audio = LocalAudioTable.getInstance().getAudioByPath(path);
        }

    }

    /**
     * Each of the four row builders inflates the same row layout without attaching it, fills label
     * and value, then appends it, so rows appear in call order: name, MIME, size, path. They read
     * audio without a check, which is why onCreate guards the calls.
     */
    private void addName() {

        View vGroup = LayoutInflater.from(this)
                .inflate(R.layout.image_view_row, containerViews, false);

        TextView label = (TextView) vGroup.findViewById(R.id.label);
        label.setText(getString(R.string.file_name));

        TextView value = (TextView) vGroup.findViewById(R.id.value);
        value.setText(audio.getAudioItemName());

        containerViews.addView(vGroup);
    }

    private void addMime() {
        View vGroup = LayoutInflater.from(this)
                .inflate(R.layout.image_view_row, containerViews, false);

        TextView label = (TextView) vGroup.findViewById(R.id.label);
        label.setText(getString(R.string.file_mime));

        TextView value = (TextView) vGroup.findViewById(R.id.value);
        value.setText(audio.getAdudioMime());

        containerViews.addView(vGroup);
    }

    private void addSize() {
        View vGroup = LayoutInflater.from(this)
                .inflate(R.layout.image_view_row, containerViews, false);

        TextView label = (TextView) vGroup.findViewById(R.id.label);
        label.setText(getString(R.string.file_size));

        TextView value = (TextView) vGroup.findViewById(R.id.value);
        value.setText(audio.getAudioSize());

        containerViews.addView(vGroup);
    }

    private void addPath() {
        View vGroup = LayoutInflater.from(this)
                .inflate(R.layout.image_view_row, containerViews, false);

        TextView label = (TextView) vGroup.findViewById(R.id.label);
        label.setText(getString(R.string.file_path));

        TextView value = (TextView) vGroup.findViewById(R.id.value);
        value.setText(audio.getAudioItemPath());

        containerViews.addView(vGroup);
    }

    private void addMenuAction() {
        final FabSpeedDial fabSpeedButton = (FabSpeedDial) findViewById(R.id.fab_button);

        fabSpeedButton.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {

                // Opens the player screen with the same path extra this screen got, so that screen
                // repeats the lookup itself; each tap is logged as an analytics event.
                if ((menuItem.getItemId() == R.id.audio_play_action) && audio != null) {
                    AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                            AnalyticsTrackers.Actions.OPEN_SONG);

                    Intent playScreen = new Intent(AudioDetailsScreen.this, AudioPlayScreen.class);
                    playScreen.putExtra(AppConstantes.EXTRA_AUDIO_PATH, audio.getAudioItemPath());
                    startActivity(playScreen);
                }

                if ((menuItem.getItemId() == R.id.audio_delete_action) && audio != null) {
                    addDeleteDialog();
                }

                if ((menuItem.getItemId() == R.id.audio_share_action) && audio != null) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("audio/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(audio.getAudioItemPath())));
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.share_action) + " " + audio.getAudioItemName());
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_action)));
                }

                // Each branch tests the id and the record on its own, so an unknown id or a null
                // record runs nothing.
                return false;
            }

        });

    }

    private void addDeleteDialog() {
        if (audio != null) {
            // The question resource is used as a format string with the file name as its only
            // argument.
            String infoMsg = String.format(
                    getString(R.string.audios_delete_question),
                    audio.getAudioItemName());

            AppDialogs.getInstance()
                    .general(
                            AudioDetailsScreen.this,
                            getString(R.string.audios_delete),
                            infoMsg)
                    .withPositiveButtonListener(getString(R.string.ok_label),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // delete file
                                    AppBusProvider.getInstance().postObject(new DeletedFile(audio));
                                    // The record is posted as a DeletedFile event before the
                                    // screen is left; Cancel only cancels the dialog.
                                    onBackPressed();

                                }
                            })
                    .withNegativeButtonListener(getString(R.string.cancel_label),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                    .show();
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


}
