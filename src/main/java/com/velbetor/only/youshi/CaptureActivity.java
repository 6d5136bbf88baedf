/*
 * Scans codes with the camera through the zbar helper classes. onResume restarts the scan-line
 * animation and opens the camera once the preview surface exists. The crop frame's position and
 * size in the layout are scaled to camera resolution and stored for getX, getY, getCropWidth and
 * getCropHeight. A CaptureActivityHandler is then created and exposed by getHandler. onPause stops
 * scanning, and handleResult beeps, vibrates, stops scanning, and then opens a contact screen or
 * shows the text.
 */
package com.velbetor.only.youshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
import com.zbar.lib.decode.InactivityTimer;

import java.io.IOException;

/**
 * Initial the camera
 */
public class CaptureActivity extends Activity implements
        SurfaceHolder.Callback {

    /**
     * Null until initCamera succeeds, and reset to null by stopScanning, so each resume gets a new
     * handler.
     */
    private CaptureActivityHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed, so a resume with a live surface opens the
     * camera at once.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Crop rectangle in camera pixels, filled in by initCamera.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private RelativeLayout mContainer = null;
    private RelativeLayout mCropLayout = null;
    boolean flag = true;
    private TranslateAnimation animationLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The screen stays on while this activity is shown; the flag is set before super.onCreate.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        // CameraManager.init must run before any CameraManager.get call in this class.
        CameraManager.init(this);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        // The scan line moves from the top of its parent down to 90% of the parent's height, then
        // back, 1500 ms each way, without end.
        animationLine = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animationLine.setDuration(1500);
        animationLine.setRepeatCount(TranslateAnimation.INFINITE);
        animationLine.setRepeatMode(Animation.REVERSE);
        animationLine.setInterpolator(new LinearInterpolator());

        mQrLineView.setAnimation(animationLine);

    }

    @Override
    protected void onDestroy() {
        // Shuts down the inactivity timer created in onCreate.
        inactivityTimer.shutdown();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Scanning is stopped on every pause and started again in onResume.
        stopScanning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }


    /**
     * Init scan mode, camera mode, vibrate mode, widget set ussed
     */
    final void startScan() {
        // stopScanning cancels this animation, so it is reset before it starts again.
        animationLine.reset();
        animationLine.start();

        // Init camera
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        if (hasSurface) {
            // The activity is restarting, directly initialize the camera
            initCamera(surfaceHolder);
        } else {
            // Wait for callback, initialize camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The beep is allowed only in normal ringer mode; vibrate is always enabled.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    private void stopScanning() {
        // The handler is shut down before the camera driver is closed.
        animationLine.cancel();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice for one surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Camera width and height are swapped against the screen, and each crop value is scaled by
     * camera size over container size. Example: camera 1920x1080 gives width 1080; with a 720 px
     * wide container, a crop left of 160 gives x = 160*1080/720 = 240. Multiplying first keeps
     * precision in integer math.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // the camera's x and y are swapped against the screen's
            int width = point.y;
            int height = point.x;

            int x = mCropLayout.getLeft() * width / mContainer.getWidth();
            int y = mCropLayout.getTop() * height / mContainer.getHeight();

            int cropWidth = mCropLayout.getWidth() * width
                    / mContainer.getWidth();
            int cropHeight = mCropLayout.getHeight() * height
                    / mContainer.getHeight();

            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            // Initial Crop area
        } catch (IOException ioe) {
            // On an IOException, or a RuntimeException such as division by a zero container size,
            // nothing is stored and no handler is created.
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Reuses an existing handler instead of creating a second one.
        if (handler == null) {
            handler = new CaptureActivityHandler(CaptureActivity.this);
        }
    }

    private void initBeepSound() {
        // The player is built once and kept across resumes. If loading the beep fails, it is set
        // back to null and later scans stay silent.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Plays at half volume on both channels.
                beepPlayer.setVolume(0.5f, 0.5f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Built with this activity and set on the beep player in initBeepSound.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new ReplayOnCompletionListener(this);

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * Records activity on the inactivity timer, gives feedback, and stops the camera before
     * choosing what to show.
     */
    public void handleResult(String resultString) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        stopScanning();
        if (resultString.startsWith("http://ws.app-host.example/pages/mycode.html?userid=")) {
            // The user id is the text after the last "userid="; for example, "...?userid=42" opens
            // contact 42. Text that is not a number throws NumberFormatException.
            startActivity(DstInfoActivity.createContactIntent(this, Integer.parseInt(resultString.substring(resultString.lastIndexOf("userid=") + 7))));
            finish();
        } else {
            // Any other result is shown as text in a cancelable dialog. The listener classes get
            // this activity, and the second button also gets the result text.
            new AlertDialog.Builder(this).setCancelable(true)
                    .setMessage(resultString)
                    .setPositiveButton(R.string.cancel, new CaptureDismissListener(this))
                    .setNegativeButton(R.string.go_to_see, new CaptureOpenUriListener(this, resultString))
                    .setOnCancelListener(new CaptureCancelListener(this)).create().show();

        }
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public Handler getHandler() {
        return handler;
    }


}
