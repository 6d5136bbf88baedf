/*
 * Loads and transforms bitmaps. Files are decoded with power-of-two down-sampling, and a view can
 * be drawn into a new bitmap. readPictureDegree reads a photo's EXIF orientation and returns
 * degrees in the form rotateBitmap takes.
 */
package com.quanelia.zenolib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.IOException;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Decodes a picture file, sampled down by powers of two while it is larger than maxWidth by
     * maxHeight. Null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving again would still reach the limit. For 4000x3000 with a
        // 1000x1000 limit it stops at 4, since 4000/8 is 500 and 3000/8 is 375, which gives
        // 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The view as drawn, at its laid-out size. */
    public static Bitmap viewToBitmap(View view) {
        // Zero sizes are raised to 1 because createBitmap rejects them, so a view that isn't laid
        // out yet gives a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The clockwise rotation in degrees that the file's EXIF orientation asks for; 0 if none. */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, missing and mirrored orientations all give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Null or zero degrees return the same object; otherwise a new filtered bitmap is made and
        // the input is left as it was.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
