package com.velbetor.youshi.lib.mmcu.session;

class PositionChangedTask implements Runnable {
    final PageSyncManager owner;
    final long position;
    PositionChangedTask(PageSyncManager owner, long position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * Delivers the page id to onPageRemoved. The listener may have been cleared since posting.
     */
    public void run() {
        if (owner.listener != null) {
            owner.listener.onPageRemoved(position);
        }
    }
}
