/*
 * Maps download keys to files under cache/http and starts FileDownloadTask downloads into them.
 * The single instance holds the application context, never an activity.
 */
package com.quanelia.zenolib.util;

import android.content.Context;

import com.velbetor.youshi.lib.util.FileHasher;

import org.apache.commons.io.FilenameUtils;

import java.io.File;

/** Downloads into the app's cache, one file per key. */
public class HttpCache {
    private static HttpCache instance;
    private final Context context;
    private final File dir;

    public HttpCache(Context context) {
        this.context = context.getApplicationContext();
        this.dir = new File(this.context.getCacheDir(), "http");
        dir.mkdirs();
    }

    public static synchronized HttpCache getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCache(context);
        }
        return instance;
    }

    /** Where the key's file is kept, whether or not it is there yet; it keeps the key's extension. */
    public File getFile(String key) {
        String extension = FilenameUtils.getExtension(key);
        // The extension is kept only when it is all word characters. A key ending b.zip gives
        // <hash>.zip, while b.php?x=1 or no extension gives the bare hash.
        return new File(dir, FileHasher.hash(key) + (extension.matches("\\w+") ? "." + extension : ""));
    }

    public boolean isCached(String key) {
        return getFile(key).exists();
    }

    public FileDownloadTask download(String key, String url, DownloadListener listener) {
        // The target comes from the key, so getFile and isCached find the same file again with
        // that key.
        return download(url, getFile(key), listener);
    }

    public FileDownloadTask download(String url, File target, DownloadListener listener) {
        FileDownloadTask task = new FileDownloadTask(context, target, listener);
        // The task is started here and returned to the caller.
        task.execute(url);
        return task;
    }
}
