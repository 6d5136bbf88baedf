/* Stand-in for the image chooser library: see ImageChooserListener. */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the gallery (type 291) or the camera (type 294) for a result under the type as request
 * code; submit() turns that result into a local file for the listener.
 */
public class ImageChooserManager {
    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;
    private File captureFile;

    public ImageChooserManager(Activity activity, int type) {
        this(activity, null, type);
    }

    public ImageChooserManager(Fragment fragment, int type) {
        this(null, fragment, type);
    }

    private ImageChooserManager(Activity activity, Fragment fragment, int type) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
    }

    private Context context() {
        return activity != null ? activity : fragment.getActivity();
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void choose() throws Exception {
        Intent intent;
        if (type == REQUEST_CAPTURE_PICTURE) {
            captureFile = new File(context().getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        } else if (type == REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            throw new IllegalArgumentException("unknown chooser type " + type);
        }
        if (activity != null) {
            activity.startActivityForResult(intent, type);
        } else {
            fragment.startActivityForResult(intent, type);
        }
    }

    /** Hands the chosen picture to the listener, as a file of this app's when it was a content URI. */
    public void submit(int requestCode, Intent data) {
        // The listener is called on whichever thread calls submit, and a content URI is copied to
        // a file on that same thread. The library instead processes the chosen picture on a worker
        // thread and calls the listener from there.
        if (requestCode != type || listener == null) {
            return;
        }
        if (type == REQUEST_CAPTURE_PICTURE) {
            if (captureFile != null && captureFile.exists()) {
                listener.onImageChosen(new ChosenImage(captureFile.getPath()));
            } else {
                listener.onError("no picture taken");
            }
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onError("no picture chosen");
        } else if ("file".equals(uri.getScheme())) {
            listener.onImageChosen(new ChosenImage(uri.getPath()));
        } else {
            File copy = new File(context().getExternalCacheDir(), "chosen_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                listener.onImageChosen(new ChosenImage(copy.getPath()));
            } catch (IOException | RuntimeException e) {
                listener.onError(e.getMessage());
            }
        }
    }
}
