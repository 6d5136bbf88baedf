/*
 * Maps picture URLs to local paths when they name a file.
 */
package com.quanelia.zenolib.util;

import android.net.Uri;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The picture to load for a URL: the file itself for a file: URL, else the URL, which the
     * image loader takes from its file cache when it holds a copy (the chat's pictures do).
     */
    public static String getLocalPath(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : url;
    }
}
