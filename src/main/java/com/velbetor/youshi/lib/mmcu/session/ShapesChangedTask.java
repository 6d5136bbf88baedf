/*
 * Runnable that hands one Page, whose shape set has changed, to the page sync listener's
 * onShapesChanged.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;

class ShapesChangedTask implements Runnable{
    final PageSyncManager owner;
    /**
     * Held by reference, so the listener sees the page as it is at run time, not as it was at
     * posting.
     */
    final Page page;

    ShapesChangedTask(PageSyncManager owner, Page page) {
        this.owner = owner;
        this.page = page;
    }

    /**
     * Delivers the page to onShapesChanged. The listener is checked at run time, not at posting.
     */
    public void run() {
        if (owner.listener != null) {
            owner.listener.onShapesChanged(page);
        }
    }
}
