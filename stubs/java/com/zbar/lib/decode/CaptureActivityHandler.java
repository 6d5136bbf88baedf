/* Stand-in for the zbar scanning library: see com.zbar.lib.camera.CameraManager. */
package com.zbar.lib.decode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velbetor.only.youshi.CaptureActivity;
import com.zbar.lib.camera.CameraManager;

/**
 * Decodes preview frames, one at a time, inside the activity's crop rectangle until a QR code
 * reads; the text goes to CaptureActivity.handleResult on the main thread.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {
    private final CaptureActivity activity;
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is in portrait camera pixels; the frame is landscape, so x and y swap.
        String text = decode(data, size.width, size.height, activity.getY(), activity.getX(),
                activity.getCropHeight(), activity.getCropWidth());
        if (text != null) {
            activity.handleResult(text);
        } else {
            CameraManager.get().requestPreviewFrame(this);
        }
    }

    /** The QR text in the frame's rectangle, or null when none reads. */
    static String decode(byte[] yuv, int width, int height, int left, int top, int cropWidth, int cropHeight) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                    left, top, Math.min(cropWidth, width - left), Math.min(cropHeight, height - top), false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    public void quitSynchronously() {
        running = false;
        removeCallbacksAndMessages(null);
    }
}
