package com.quanelia.zenolib.util;

import android.net.Uri;

import com.androidquery.util.AQUtility;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The local copy of a picture URL: the file itself for a file: URL, else the copy that the
     * image loader cached (null when nothing was loaded yet).
     */
    public static String getLocalPath(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (AQUtility.getContext() == null) {
            return null;
        }
        File cached = AQUtility.getCacheFile(AQUtility.getCacheDir(AQUtility.getContext()), url);
        return cached != null && cached.exists() ? cached.getPath() : null;
    }
}
