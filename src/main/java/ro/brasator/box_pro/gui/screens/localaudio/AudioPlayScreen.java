/*
 * Plays one local audio file through a MediaPlayer while a MusicPlayerView shows cover and
 * progress, then lists the file's details with the same play, delete and share menu as the details
 * screen. onCreate prepares the file once so its duration sets the view's maximum before any tap.
 * A tap on the view, or the play menu item, toggles playback using timeElapsed as shared state:
 * zero means reload and start from the beginning, anything else means seek back and resume. While
 * playing, a runnable reposts itself every 100 ms to copy the position into timeElapsed and the
 * view. Pause, completion and onDestroy cancel it, and completion and onDestroy also reset the
 * player.
 */
package ro.brasator.box_pro.gui.screens.localaudio;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.internal.NavigationMenu;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.mobiwise.library.MusicPlayerView;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.io.IOException;

import ro.brasator.box_pro.R;
import ro.brasator.box_pro.gui.base.BaseAppCompatActivity;
import ro.brasator.box_pro.gui.dialogs.AppDialogs;
import ro.brasator.box_pro.logic.bus.AppBusProvider;
import ro.brasator.box_pro.logic.database.LocalAudioTable;
import ro.brasator.box_pro.logic.manager.AppSettingManager;
import ro.brasator.box_pro.logic.model.LocalAudioModel;
import ro.brasator.box_pro.logic.model.bus.DeletedFile;
import ro.brasator.box_pro.logic.services.AnalyticsTrackers;
import ro.brasator.box_pro.utils.AppConstantes;
import ro.brasator.box_pro.utils.AppLog;
import ro.brasator.box_pro.utils.AppUtils;

/**
 * Plays the local audio file given by the EXTRA_AUDIO_PATH extra. Below the player it shows the
 * same detail rows and the same speed-dial menu as the details screen.
 */
public class AudioPlayScreen extends BaseAppCompatActivity  {


    /**
     * The looked-up record. Null leaves out the rows and turns delete and share into no-ops, while
     * playback works from path alone.
     */
    private LocalAudioModel audio;
    private MusicPlayerView musicPlayerView;

    private String path;
    /**
     * Replaced by a new instance on every loadSong, so listeners and playback state belong only to
     * the current instance.
     */
    private MediaPlayer mediaPlayer;
    private LinearLayout containerViews;

    /**
     * Duration in milliseconds from the last successful prepare; 0 after a stop.
     */
    private int finalTime = 0;
    /**
     * Last sampled position in milliseconds, written by the progress runnable and cleared by
     * stopPlayer. Whether it is zero decides between restarting and resuming.
     */
    private int timeElapsed = 0;
    /**
     * Created in onCreate on the main thread, so the progress runnable runs on that thread
     * alongside the click handlers.
     */
    private Handler updateTimeHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentForActivity(R.layout.local_audio_play_screen);


        getBundleExtra();

        setupActionBar();

        setupItems();

        // loadSong releases the current player first, so it needs the one made in setupItems;
        // setupItems must therefore run before it.
        loadSong();

        // Only attaches the click listener; nothing plays until the first tap.
        playerStartAction();

        getAudioFromDb();

        // Every row reads the record, so without one the screen shows no rows.
        if (audio != null) {
            addName();
            addMime();
            addSize();
            addPath();
        }

        addMenuAction();

    }



    private void getBundleExtra() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            this.path = extras.getString(AppConstantes.EXTRA_AUDIO_PATH);
        }
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    private void setupItems() {

        FrameLayout containerPlayer = (FrameLayout) findViewById(R.id.container_player);

        musicPlayerView = (MusicPlayerView) findViewById(R.id.mpv);
        musicPlayerView.setCoverDrawable(AppSettingManager.getManagerInstance().getPlayerImage());
        musicPlayerView.setVelocity(2);
        // Auto progress is off because the progress runnable sets the position itself.
        musicPlayerView.setAutoProgress(false);

        ViewGroup.LayoutParams layoutParams = containerPlayer.getLayoutParams();
        layoutParams.height = AppUtils.getHeadersHeight(this);
        layoutParams.width = AppUtils.getDisplayWidth(this);
        containerPlayer.setLayoutParams(layoutParams);

        this.mediaPlayer = new MediaPlayer();
        this.updateTimeHandler = new Handler();


        this.containerViews = (LinearLayout) findViewById(R.id.container_views);

    }



    private void playerStartAction() {
        musicPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTrackers.getInstance().event(AnalyticsTrackers.Category.USER_INTERFACE,
                        AnalyticsTrackers.Actions.OPEN_SONG_PLAYER);

                // Example: a first tap finds timeElapsed 0, so it reloads and starts. Pausing at
                // 62500 ms keeps that value, so the next tap seeks to 62500 and resumes. A pause
                // before the first 100 ms tick leaves timeElapsed at 0, so the next tap starts
                // over.
                if (mediaPlayer.isPlaying()) {
                    pausePlayer();
                } else {

                    if (mediaPlayer != null && timeElapsed == 0) {
                       loadSong();
                       startPlayer();
                    } else if (mediaPlayer != null && timeElapsed != 0) {
                        resumePlayer();
                    }

                }
            }
        });
    }

    private void loadSong() {

        if (path != null) {

            // Every load gets a fresh player, so a finished or reset one is never restarted
            // directly. The one it replaces is released first.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setVolume(1.0F, 1.0F);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);


            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();


                // The view counts whole seconds: a 185400 ms file gives setMax(185), because
                // integer division drops the remainder.
                this.finalTime = mediaPlayer.getDuration();
                musicPlayerView.setMax(finalTime / 1000);

            } catch (IllegalArgumentException | SecurityException | IllegalStateException |
                    IOException e) {
                // Failures are printed and shown. The screen stays open and finalTime keeps its
                // previous value.
                e.printStackTrace();
                AppDialogs.getInstance().error(this, e.getMessage()).show();
            }

        }
    }

    private void startPlayer() {
        if (path != null) {
            try {
                mediaPlayer.start();
                musicPlayerView.start();
                // The first progress tick is delayed 100 ms; after that the runnable keeps
                // reposting itself.
                updateTimeHandler.postDelayed(updateSeekBarTime, 100);

            } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                e.printStackTrace();
            }

            // The listener is attached after each start because every load builds a new player. On
            // completion stopPlayer zeroes the counters, so the next tap reloads.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayer();
                }
            });
        }
    }

    private void resumePlayer() {

        try {
            if (mediaPlayer != null && timeElapsed != 0) {
                // Seeks to the last sampled position, which can trail the actual pause point by up
                // to one 100 ms tick.
                mediaPlayer.seekTo(timeElapsed);
                mediaPlayer.start();
                musicPlayerView.start();
                updateTimeHandler.postDelayed(updateSeekBarTime, 100);
            }
        } catch (Exception ex) {
            AppLog.e(ex.getMessage());
        }

    }

    private void pausePlayer() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                musicPlayerView.stop();
                // Cancelling updates freezes timeElapsed at its last sample, which resumePlayer
                // later seeks to.
                stopUpdateTime();
            }
        } catch (Exception ex) {
            AppLog.e(ex.getMessage());
        }

    }

    private void stopPlayer() {
        // Updates are cancelled first, so no pending tick runs after the reset and writes a
        // position back into timeElapsed.
        stopUpdateTime();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            // Zeroing both makes the next play request take the reload path instead of resuming.
            finalTime = 0;
            timeElapsed = 0;

            musicPlayerView.stop();
        } catch (Exception ex) {
            AppLog.e(ex.getMessage());
        }

    }

    private void stopUpdateTime() {
        //stop progress updates
        if(updateTimeHandler != null && updateSeekBarTime != null) {
            updateTimeHandler.removeCallbacks(updateSeekBarTime);
        }
    }



    //handler to change musicPlayerView 's progress
    private Runnable updateSeekBarTime = new Runnable() {
        // Example: at 62500 ms the view receives progress 62, the position in whole seconds.
        public void run() {
            //get current position
            timeElapsed = mediaPlayer.getCurrentPosition();
            //set progress in seconds
            musicPlayerView.setProgress(timeElapsed / 1000);

            //repeat yourself that again in 100 miliseconds
            updateTimeHandler.postDelayed(this, 100);
        }
    };


    /**
     * Runs after the player is set up, which uses path directly, so a missing record does not stop
     * playback.
     */
    private void getAudioFromDb() {

        if (path != null) {
            this.audio = LocalAudioTable.getInstance().getAudioByPath(path);
        }

    }

    /**
     * Same row builders as the details screen: rows go in call order name, MIME, size, path, and
     * each reads audio without a check.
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

                // Same toggle as tapping the player view, but without the analytics event. Unlike
                // the other two actions, it does not require a record.
                if ((menuItem.getItemId() == R.id.audio_play_action)) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayer();
                    } else {

                        if (mediaPlayer != null && timeElapsed == 0) {
                            loadSong();
                            startPlayer();
                        } else if (mediaPlayer != null && timeElapsed != 0) {
                            resumePlayer();
                        }

                    }
                }

                if ((menuItem.getItemId() == R.id.audio_delete_action) && (audio != null)) {
                    addDeleteDialog();
                }

                if ((menuItem.getItemId() == R.id.audio_share_action) && (audio != null)) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("audio/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(audio.getAudioItemPath())));
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.share_action) + " " + audio.getAudioItemName());
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_action)));
                }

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
                            AudioPlayScreen.this,
                            getString(R.string.audios_delete),
                            infoMsg)
                    .withPositiveButtonListener(getString(R.string.ok_label),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // delete file
                                    AppBusProvider.getInstance().postObject(new DeletedFile(audio));
                                    // The record is posted as a DeletedFile event and the screen
                                    // is left; playback is not stopped in this handler itself.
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

        // This stops playback and cancels the self-posting progress runnable, so it stops running
        // after the screen is destroyed. The player is then released.
        stopPlayer();
        mediaPlayer.release();

    }


}
