/*
 * Runnable that carries one new page id to the page sync listener; it holds no other state and
 * does nothing else.
 */
package com.velbetor.youshi.lib.mmcu.session;

class PageCreatedTask implements Runnable {
    final PageSyncManager owner;
    final long pageId;
    PageCreatedTask(PageSyncManager owner, long pageId) {
        this.owner = owner;
        this.pageId = pageId;
    }

    /**
     * Delivers the page id to onPageCreated. The listener may have been cleared since posting.
     */
    public void run() {
        if (owner.listener != null) {
            owner.listener.onPageCreated(pageId);
        }
    }
}
