/*
 * One process-wide store under cache/disk, where each file is named by FileHasher.hash of its key.
 * getFilePath names the file whether or not it exists. getFile returns the file only when it is
 * present, and save writes a bitmap to such a file.
 */
package com.quanelia.zenolib.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.velbetor.youshi.lib.util.FileHasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files kept by key in the app's cache: voice downloads and decoded pictures. */
public class DiskCache {
    private static DiskCache instance;
    private final File dir;

    private DiskCache(Context context) {
        // Only the application context's cache directory is used; the context itself is not kept.
        dir = new File(context.getApplicationContext().getCacheDir(), "disk");
        dir.mkdirs();
    }

    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCache(context);
        }
        return instance;
    }

    public String getFilePath(String key) {
        return new File(dir, FileHasher.hash(key)).getPath();
    }

    /** The key's file, or null while it isn't there. */
    public File getFile(String key) {
        File file = new File(getFilePath(key));
        return file.exists() ? file : null;
    }

    /** Writes the bitmap as PNG; a failure leaves no file. */
    public void save(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value, so 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Deleting removes a partly written file, so getFile won't return it.
            file.delete();
        }
    }
}
