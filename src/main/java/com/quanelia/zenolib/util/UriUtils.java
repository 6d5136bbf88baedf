package com.quanelia.zenolib.util;

public final class UriUtils {
    private UriUtils() {
    }

    /** A plain file path as a file: URI; a URI with a scheme stays as it is. */
    public static String toUriString(String pathOrUri) {
        return pathOrUri.startsWith("/") ? "file://" + pathOrUri : pathOrUri;
    }
}
