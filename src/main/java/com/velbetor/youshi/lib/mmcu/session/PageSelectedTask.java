package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;

class PageSelectedTask implements Runnable{
    final PageSyncManager owner;
    final Page page;

    PageSelectedTask(PageSyncManager owner, Page page) {
        this.owner = owner;
        this.page = page;
    }

    /**
     * Delivers the page, possibly null, to onPageSelected. The listener is checked at run time.
     */
    public void run() {
        if (owner.listener != null) {
            owner.listener.onPageSelected(page);
        }
    }
}
