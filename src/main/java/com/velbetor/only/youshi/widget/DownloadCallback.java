package com.velbetor.only.youshi.widget;

/**
 * Reports download progress for a URL, with its cache path and content length.
 */
public interface DownloadCallback {
    public abstract void onDownloadProgress(String url, String cachePath, long contentLength);
}
