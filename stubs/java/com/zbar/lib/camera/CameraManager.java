/*
 * Stand-in for the zbar scanning library (com.zbar.lib), which no registry serves: the camera
 * through android.hardware.Camera, and QR decoding through zxing's core.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Opens the back camera and shows its preview on the scanner's surface. */
public final class CameraManager {
    private static CameraManager manager;
    private Camera camera;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (manager == null) {
            manager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return manager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The preview size in camera pixels (landscape). */
    public Point getCameraResolution() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /** Hands the next preview frame (NV21) to the callback. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }
}
