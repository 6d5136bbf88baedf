/*
 * Runnable that pushes a download entry's progress into its notification. It reposts itself every
 * 2000 ms on the service handler until the service removes it.
 */
package com.velbetor.only.youshi.util;

import com.velbetor.only.youshi.R;

class DownloadProgressUpdater implements Runnable {

    final DownloadFileService service;
    private int notificationId = 0;

    public DownloadProgressUpdater(DownloadFileService service, int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        DownloadEntry entry = service.downloads.get(notificationId);
        if (entry != null) {
            // The bar takes the truncated integer, so 45.67 shows as 45, while the text shows the
            // full value after the download_now string.
            entry.remoteViews.setProgressBar(R.id.progressBar, 100, (int) entry.progress, false);
            entry.remoteViews.setCharSequence(R.id.info_content, "setText",
                                              service.getString(R.string.download_now) + entry.progress + "%");
            entry.notification.contentView = entry.remoteViews;
            service.notificationManager.notify(notificationId, entry.notification);
        }
        service.handler.postDelayed(this, 2000);
    }

}
