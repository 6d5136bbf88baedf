package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;

class PageRemovedTask implements Runnable{
    final PageSyncManager owner;
    final Page page;

    PageRemovedTask(PageSyncManager owner, Page page) {
        this.owner = owner;
        this.page = page;
    }

    /**
     * Delivers the page to onPageDeleted. The listener is checked at run time, not at posting.
     */
    public void run() {
        if (owner.listener != null) {
            owner.listener.onPageDeleted(page);
        }
    }
}
