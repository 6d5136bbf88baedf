package com.velbetor.youshi.lib.mmcu.session;

class TimeChangedTask implements Runnable {
    final PageSyncManager owner;
    final long time;

    TimeChangedTask(PageSyncManager owner, long time) {
        this.owner = owner;
        this.time = time;
    }

    /**
     * Delivers the page id to onPageSwitched. The listener is checked at run time because it may
     * be cleared after posting.
     */
    public void run() {
        if (owner.listener != null) {
            owner.listener.onPageSwitched(time);
        }
    }
}
