/*
 * Both decode overloads share one path: copy writes a downscaled, rotated JPEG into the external
 * cache, and only when that succeeds is the editor started from the activity or the fragment, so
 * the result arrives in that component's onActivityResult. decode returns the copy at once, before
 * editing finishes; the caller keeps it and reads it again once REQUEST_EDIT comes back.
 */
package com.velbetor.only.youshi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.quanelia.zenolib.util.BitmapUtils;
import com.velbetor.only.youshi.PicEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a chosen picture for the picture editor: a copy at most 1024 px on a side (center
 * cropped to a square when asked, as for an avatar) goes to PicEditActivity, started for result
 * REQUEST_EDIT. The editor saves its result over that copy, which is returned; null when the picture can't
 * be read.
 */
public final class FileDecoder {
    /**
     * Callers compare the request code in onActivityResult with this to pick out the editor's
     * result.
     */
    public static final int REQUEST_EDIT = 778;

    private FileDecoder() {
    }

    public static File decode(Activity activity, File source, boolean square) {
        File copy = copy(activity, source, square);
        if (copy != null) {
            activity.startActivityForResult(editIntent(activity, copy), REQUEST_EDIT);
        }
        return copy;
    }

    public static File decode(Fragment fragment, File source, boolean square) {
        File copy = copy(fragment.getActivity(), source, square);
        if (copy != null) {
            fragment.startActivityForResult(editIntent(fragment.getActivity(), copy), REQUEST_EDIT);
        }
        return copy;
    }

    private static Intent editIntent(Context context, File file) {
        return new Intent(context, PicEditActivity.class).putExtra("filepath", file.getAbsolutePath());
    }

    private static File copy(Context context, File source, boolean square) {
        // Sampling is bounded by 1024 on each side, then the bitmap is turned by the degree
        // readPictureDegree gives for the source.
        Bitmap bitmap = BitmapUtils.rotateBitmap(BitmapUtils.decodeSampledBitmap(source.getPath(), 1024, 1024),
                BitmapUtils.readPictureDegree(source.getPath()));
        if (bitmap == null) {
            return null;
        }
        if (square) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Keeps the middle square: an 800x600 picture gives side 600 and offsets (100, 0).
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        // The millisecond timestamp gives each call its own file name.
        File copy = new File(context.getExternalCacheDir(), "edit_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return copy;
        } catch (IOException e) {
            return null;
        }
    }
}
