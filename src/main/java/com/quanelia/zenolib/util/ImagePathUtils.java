/*
 * Computes avatar file paths from one uploaded path.
 */
package com.quanelia.zenolib.util;

/**
 * The avatar paths that the server derives from an uploaded picture's path: the picture itself
 * and its thumbnail, named with "_s" before the extension.
 */
public final class ImagePathUtils {
    private ImagePathUtils() {
    }

    public static String getOriginPath(String path) {
        return path;
    }

    public static String getSmallPath(String path) {
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts: a/pic.jpg gives a/pic_s.jpg, and a.d/pic gives
        // a.d/pic_s.
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) + "_s" + path.substring(dot) : path + "_s";
    }
}
