/*
 * Runs on the main thread to pass an updated page to onPageUpdated, and skips the call if the
 * listener was cleared after posting.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;

class PageUpdatedTask implements Runnable {
    final PageSyncManager owner;
    final Page page;

    PageUpdatedTask(PageSyncManager owner, Page page) {
        this.owner = owner;
        this.page = page;
    }

    public void run() {
        if (owner.listener != null) {
            owner.listener.onPageUpdated(page);
        }
    }
}
