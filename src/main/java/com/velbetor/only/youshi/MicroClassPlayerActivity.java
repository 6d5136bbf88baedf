/*
 * Both ways of opening meet in open. handleIntent sends a local folder straight to open. For a URL
 * it takes the package from HttpCache, downloading it first when needed, and opened unpacks it
 * before calling open. open loads the drawing, creates a MediaPlayer when the sound file has
 * content, sizes the seek bar and only then enables play. The play button's selected state marks
 * playing, and the helper classes built with this activity share its package-private fields.
 */
package com.velbetor.only.youshi;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanelia.zenolib.util.DownloadListener;
import com.quanelia.zenolib.util.HttpCache;
import com.velbetor.youshi.lib.microclass.MicroClass;
import com.velbetor.youshi.lib.microclass.view.MicroClassPlayView;

import java.io.File;
import java.io.IOException;

/**
 * Plays a micro class: the package is downloaded (or taken from a local folder), unpacked, and its
 * drawing replayed in step with its sound; without sound a 50 ms clock drives the drawing.
 */
public class MicroClassPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stored in the intent by ordinal, so reordering the constants changes what stored values
     * mean.
     */
    public enum FLAG {
        CHATWEIKE
    }

    /** path: an unpacked micro class folder, or null to download the package at uri. */
    public static Intent createIntent(Context context, FLAG flag, String path, Uri uri, String title, String description) {
        return new Intent(context, MicroClassPlayerActivity.class)
                .putExtra("EXTRA_FLAG", flag.ordinal())
                .putExtra("EXTRA_PATH", path)
                .setData(uri)
                .putExtra("EXTRA_TITLE", title)
                .putExtra("EXTRA_DESCRIPTION", description);
    }

    View playButton;
    SeekBar seekBar;
    MediaPlayer mediaPlayer;
    TextView currentTimeView;
    TextView remainingTimeView;
    int playPosition;
    MicroClassPlayView playbackView;
    /**
     * True only when a MediaPlayer was created; it decides whether play resumes the sound or runs
     * the drawing alone.
     */
    boolean hasAudio;
    /**
     * Created with the activity, so it runs on that thread. It carries progressUpdater and
     * hideControls, and onDestroy clears both.
     */
    final Handler handler = new Handler();
    final Runnable progressUpdater = new MicroClassProgressUpdater(this);
    private View controlsView;
    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            controlsView.setVisibility(View.GONE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_microclass_player;
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new MicroClassPlayerCancelListenerAdapter());
        controlsView = findViewById(R.id.fullscreen_content_controls);
        playButton = findViewById(R.id.play_button);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        remainingTimeView = (TextView) findViewById(R.id.remaining_time);
        playbackView = (MicroClassPlayView) findViewById(R.id.draw_convas_view);
        playButton.setOnClickListener(this);
        playbackView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new MicroClassSeekBarListener(this));
        // Stays disabled until open has loaded a class, so play can't start on an empty view.
        playButton.setEnabled(false);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(intent.getStringExtra("EXTRA_TITLE"));
        String path = intent.getStringExtra("EXTRA_PATH");
        // A local folder wins over the data uri; with neither, nothing loads and play stays
        // disabled.
        if (!TextUtils.isEmpty(path)) {
            open(new File(path));
        } else if (intent.getData() != null) {
            String url = intent.getData().toString();
            HttpCache cache = HttpCache.getInstance(this);
            if (cache.isCached(url)) {
                opened(cache.getFile(url));
            } else {
                // The uri string is both cache key and URL. Progress isn't shown, and onComplete
                // passes the file, or null on failure, to opened.
                cache.download(url, url, new DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onComplete(File file) {
                        opened(file);
                    }
                });
            }
        }
    }

    /** The package arrived (null when the download failed): unpacked beside the cache, then opened. */
    private void opened(File file) {
        if (file == null) {
            showError();
            return;
        }
        // The folder name follows the package's file name, as play_<name>, so one package always
        // unpacks into the same folder.
        File dir = new File(getCacheDir(), "play_" + file.getName());
        try {
            MicroClass.unpack(file, dir);
        } catch (IOException e) {
            showError();
            return;
        }
        open(dir);
    }

    private void open(File dir) {
        try {
            // Any exception from loading, not only IO, ends in the error dialog before any sound
            // is prepared.
            playbackView.load(dir);
        } catch (Exception e) {
            showError();
            return;
        }
        File sound = new File(dir, MicroClass.SOUND_FILE);
        int duration = playbackView.getDuration();
        // A missing or empty sound file skips the player. MediaPlayer.create returns null when it
        // can't prepare the file, which also leaves hasAudio false.
        if (sound.exists() && sound.length() > 0) {
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(sound));
        }
        hasAudio = mediaPlayer != null;
        if (hasAudio) {
            mediaPlayer.setOnCompletionListener(new MicroClassPlayerCompletionListener(this));
            // The seek range covers whichever is longer: a 60000 ms drawing with 62500 ms of sound
            // gives 62500.
            duration = Math.max(duration, mediaPlayer.getDuration());
        }
        seekBar.setMax(duration);
        currentTimeView.setText(formatTime(0));
        remainingTimeView.setText(formatTime(duration));
        playButton.setEnabled(true);
    }

    private void showError() {
        // Not cancelable, so back can't dismiss it; only OK, handled by
        // MicroClassPlayerCancelListener, closes it.
        new AlertDialog.Builder(this).setMessage(R.string.micro_class_load_failed).setCancelable(false)
                .setPositiveButton(R.string.ok, new MicroClassPlayerCancelListener(this)).show();
    }

    @Override
    public void onClick(View v) {
        // Tapping the drawing shows the controls and restarts the 3 s hide, without touching
        // playback.
        if (v == playbackView) {
            controlsView.setVisibility(View.VISIBLE);
            hideDelayed(3000);
            return;
        }
        // Selected means playing. Pausing removes the progress updater, pauses any sound and
        // clears the flag; starting is left to the posted runnable.
        if (playButton.isSelected()) {
            handler.removeCallbacks(progressUpdater);
            if (hasAudio) {
                mediaPlayer.pause();
            }
            playButton.setSelected(false);
        } else {
            // With sound the resume runnable runs; without it, the refresh runnable drives the
            // drawing on its own.
            playButton.post(hasAudio ? new MicroClassResumeRunnable(this) : new MicroClassRefreshRunnable(this));
            hideDelayed(3000);
        }
    }

    /** m:ss of a time in ms. */
    String formatTime(int ms) {
        // Negative times count as 0; 125000 ms gives 02:05, with minutes padded to two digits.
        int seconds = Math.max(0, ms) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Hides the controls after ms, unless asked again before. */
    void hideDelayed(int ms) {
        // Removing first means only the latest request's delay counts.
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, ms);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending runnable so none touches the views or the player after release.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so later checks treat the player as gone.
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /** The toolbar's back arrow leaves the way the error dialog does. */
    private class MicroClassPlayerCancelListenerAdapter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reuses the dialog's listener with no dialog and button 0.
            new MicroClassPlayerCancelListener(MicroClassPlayerActivity.this).onClick(null, 0);
        }
    }
}
