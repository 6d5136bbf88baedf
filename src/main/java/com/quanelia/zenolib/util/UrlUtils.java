package com.quanelia.zenolib.util;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** A picture on the file server is fetched over HTTP: ftp://host:21/p becomes http://host/p. */
    public static String resolveImageUrl(String url) {
        return url.replaceFirst("^ftp://", "http://").replaceFirst("^(https?://[^/:]+):21/", "$1/");
    }
}
