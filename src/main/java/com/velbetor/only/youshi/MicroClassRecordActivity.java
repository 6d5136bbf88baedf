/*
 * All of the screen's files go into a fresh folder made in handleIntent, and the record fragment
 * placed in fragment_main holds the board every action works on. The toggle button keeps
 * MP3Recorder and the fragment's drawing time in step. Pictures come from ImageChooserManager
 * through onActivityResult and onImageChosen, and an edit result runs MicroClassRecordImageTask.
 * Confirming finish calls onConfirmed, which stops everything, writes the files and returns the
 * folder.
 */
package com.velbetor.only.youshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.quanelia.zenolib.util.BitmapUtils;
import com.velbetor.only.youshi.fragment.MicroClassRecordFragment;
import com.velbetor.only.youshi.util.FileDecoder;
import com.velbetor.only.youshi.util.PagesXmlBuilder;
import com.velbetor.only.youshi.widget.MicroClassPaintSetBar;
import com.velbetor.only.youshi.widget.PenChangeListener;
import com.velbetor.youshi.lib.microclass.MicroClass;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;
import com.zeno.lib.MP3Recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Records a micro class: the user draws on the board, adds pictures and a background colour, and
 * speaks; finishing saves the folder (pages.xml, _sound.mp3, _background.jpg, _cover.jpg) and
 * returns its path under EXTRA_MICRO_CLASS_PATH.
 */
public class MicroClassRecordActivity extends BaseActivity implements ImageChooserListener, View.OnClickListener, PenChangeListener {

    /**
     * Only its ordinal goes into the intent.
     */
    public enum FLAG {
        CHATMESSAGE
    }

    public static Intent createIntent(Context context, FLAG flag) {
        return new Intent(context, MicroClassRecordActivity.class).putExtra("EXTRA_FLAG", flag.ordinal());
    }

    /** Starts the recording with a picture already on the board. */
    public static Intent newIntent(Context context, FLAG flag, String imagePath) {
        return createIntent(context, flag).putExtra("EXTRA_IMAGE_PATH", imagePath);
    }

    /**
     * Read when an edit result comes back; only an existing file starts the image task.
     */
    File imageFile;
    int recordSeconds;
    View panelView;
    MP3Recorder recorder = new MP3Recorder();
    /**
     * Made in handleIntent; the sound, pages.xml and both pictures are written here.
     */
    private File microClassDir;
    /**
     * Kept so onActivityResult can pass the result to the manager that asked for it.
     */
    private ImageChooserManager chooser;
    private Button toggleButton;
    /**
     * Null until the first start; onConfirmed removes it only if it was set.
     */
    private Runnable timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_microclass_record;
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new MicroClassRecordBackListener(this));
        panelView = findViewById(R.id.record_panel);
        toggleButton = (Button) findViewById(R.id.record_toggle);
        toggleButton.setOnClickListener(this);
        findViewById(R.id.record_image).setOnClickListener(this);
        findViewById(R.id.record_camera).setOnClickListener(this);
        findViewById(R.id.record_background).setOnClickListener(this);
        findViewById(R.id.record_finish).setOnClickListener(this);
        ((MicroClassPaintSetBar) findViewById(R.id.menulist)).setPenChangeListener(this);
    }

    @Override
    public void onPenSizeChanged(float size) {
        // Pen changes from the paint bar go straight to the fragment's board.
        getRecordFragment().setPaintWidth(size);
    }

    @Override
    public void onPenColorChanged(int color) {
        getRecordFragment().setPaintColor(color);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        // A random UUID without dashes names the folder, so every recording gets its own folder
        // under MicroClass in the external files directory.
        microClassDir = new File(getExternalFilesDir(null), "MicroClass/" + UUID.randomUUID().toString().replace("-", ""));
        microClassDir.mkdirs();
        String imagePath = intent.getStringExtra("EXTRA_IMAGE_PATH");
        // A given picture becomes a one-element list; otherwise the fragment gets null.
        ArrayList<String> images = TextUtils.isEmpty(imagePath) ? null : new ArrayList<>(Collections.singletonList(imagePath));
        // getRecordFragment, the colour popup and the pen callbacks all find this fragment through
        // fragment_main.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main,
                MicroClassRecordFragment.newInstance(null, null, images, null, null)).commit();
    }

    MicroClassRecordFragment getRecordFragment() {
        // Casts whatever fragment_main holds; valid only while the record fragment is there.
        return (MicroClassRecordFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    public MicroClassRecordView getDrawingBoard() {
        return getRecordFragment().getRecordView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_toggle:
                toggleRecording();
                break;
            case R.id.record_image:
                choose(ImageChooserManager.REQUEST_PICK_PICTURE);
                break;
            case R.id.record_camera:
                choose(ImageChooserManager.REQUEST_CAPTURE_PICTURE);
                break;
            case R.id.record_background:
                // The activity is passed both as owner and as context.
                new BackgroundColorPickerPopup(this, this).showAsDropDown(v);
                break;
            case R.id.record_finish:
                // OK goes to MicroClassRecordConfirmListener; Cancel only closes the dialog.
                new AlertDialog.Builder(this).setMessage(R.string.record_finish)
                        .setPositiveButton(R.string.ok, new MicroClassRecordConfirmListener(this))
                        .setNegativeButton(R.string.cancel, null).show();
                break;
        }
    }

    /** The first tap starts sound and drawing time together; later taps pause and resume both. */
    private void toggleRecording() {
        // Three states: not recording starts, paused resumes and recording pauses. Before a start,
        // the output path is set inside the folder.
        if (!recorder.isRecording()) {
            recorder.setOutputPath(new File(microClassDir, MicroClass.SOUND_FILE).getPath());
            try {
                recorder.start();
            } catch (IOException e) {
                // A failed start returns before the fragment records or the button text changes.
                Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
                return;
            }
            getRecordFragment().startRecording();
            // The timer runnable is posted only on the first start, on the recordtime view.
            timer = new MicroClassRecordTimerRunnable(this);
            findViewById(R.id.recordtime).post(timer);
            toggleButton.setText(R.string.record_pause);
        } else if (recorder.isPaused()) {
            recorder.resume();
            getRecordFragment().startRecording();
            toggleButton.setText(R.string.record_pause);
        } else {
            // Sound and drawing pause together, so neither runs while the other is stopped.
            recorder.pause();
            getRecordFragment().stopRecording();
            toggleButton.setText(R.string.record_start);
        }
    }

    private void choose(int type) {
        // A new manager for each request, kept for onActivityResult.
        chooser = new ImageChooserManager(this, type);
        chooser.setImageChooserListener(this);
        try {
            chooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Finishing: saves the micro class and returns its folder. */
    void onConfirmed() {
        // The sound is stopped and the drawing ended before anything is written.
        recorder.stop();
        getRecordFragment().stopRecording();
        if (timer != null) {
            findViewById(R.id.recordtime).removeCallbacks(timer);
        }
        MicroClassRecordView board = getDrawingBoard();
        // pages.xml holds a single page: the board's shapes with its width and height, written as
        // UTF-8.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(microClassDir, MicroClass.PAGES_FILE)), "UTF-8")) {
            writer.write(PagesXmlBuilder.buildPagesXml(Collections.singletonList(board.getShapes()), board.getWidth(), board.getHeight()));
            // Both pictures are written inside the same try. Any failure shows the toast and
            // returns no result, leaving the screen open.
            savePicture(board.toBackgroundBitmap(), MicroClass.BACKGROUND_FILE);
            savePicture(BitmapUtils.viewToBitmap(board), MicroClass.COVER_FILE);
        } catch (IOException e) {
            Toast.makeText(this, R.string.edit_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller gets only the folder path; the files inside carry MicroClass's names.
        setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_MICRO_CLASS_PATH", microClassDir.getPath()));
        finish();
    }

    private void savePicture(Bitmap bitmap, String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(microClassDir, name))) {
            // JPEG at quality 90; the stream closes even if writing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; OK goes to MicroClassRecordFinishListener.
        new AlertDialog.Builder(this).setMessage(R.string.exitweikerecordinfo)
                .setPositiveButton(R.string.ok, new MicroClassRecordFinishListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onDestroy() {
        // Stops the recorder however the screen closes, including after onConfirmed.
        recorder.stop();
        super.onDestroy();
    }

    @Override
    public void onImageChosen(ChosenImage image) {
        // The board is changed on the UI thread; runOnUiThread runs at once when already there.
        runOnUiThread(new MicroClassRecordImageRunnable(this, image));
    }

    @Override
    public void onError(String reason) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, captures and edits change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ImageChooserManager.REQUEST_PICK_PICTURE:
            case ImageChooserManager.REQUEST_CAPTURE_PICTURE:
                // Only a manager started by choose can take the result.
                if (chooser != null) {
                    chooser.submit(requestCode, data);
                }
                break;
            case FileDecoder.REQUEST_EDIT:
                // An edit result starts the image task only when the edited file exists.
                if (imageFile != null && imageFile.exists()) {
                    new MicroClassRecordImageTask(this).execute();
                }
                break;
        }
    }
}
