/*
 * Mutable per-download record shared between two threads: DownloadFileService's worker thread
 * writes the progress, and DownloadProgressUpdater reads it to refresh the notification's
 * RemoteViews.
 */
package com.velbetor.only.youshi.util;

import android.app.Notification;
import android.widget.RemoteViews;

class DownloadEntry {
    final DownloadFileService service;
    int entryId;
    RemoteViews remoteViews;
    /**
     * Percent complete, from 0 to 100, rounded to two decimals.
     */
    float progress;
    Notification notification;

    DownloadEntry(DownloadFileService service) {
        this.service = service;
    }

    @Override
    public String toString() {
        return "Entry{" +
                "id=" + entryId +
                ", rViews=" + remoteViews +
                ", progress=" + progress +
                ", notification=" + notification +
                '}';
    }
}
