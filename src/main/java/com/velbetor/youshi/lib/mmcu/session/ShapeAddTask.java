/*
 * Runnable that tells the page sync manager's listener a shape was added to a page, and does
 * nothing when no listener is set.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.Shape;

class ShapeAddTask implements Runnable {
    final Page page;
    final Shape shape;
    final PageSyncManager owner;

    ShapeAddTask(PageSyncManager pthis, Page page, Shape shape) {
        owner = pthis;
        this.page = page;
        this.shape = shape;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onShapeAdded(page, shape);
        }
    }
}
