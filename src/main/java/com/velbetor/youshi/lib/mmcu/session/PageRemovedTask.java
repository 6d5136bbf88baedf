package com.velbetor.youshi.lib.mmcu.session;

class PageRemovedTask implements Runnable {
    final PageSyncManager owner;
    final long pageId;

    PageRemovedTask(PageSyncManager owner, long pageId) {
        this.owner = owner;
        this.pageId = pageId;
    }

    /**
     * Delivers the page id to onPageRemoved. The listener is checked at run time because it may
     * be cleared after posting.
     */
    public void run() {
        if (owner.listener != null) {
            owner.listener.onPageRemoved(pageId);
        }
    }
}
