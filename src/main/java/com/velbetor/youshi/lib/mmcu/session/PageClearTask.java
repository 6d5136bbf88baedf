/*
 * Runnable that empties one layer of a cached page and shares the result. It looks up the page
 * group for the content type, marks the page for full update, clears the layer's shapes, then
 * sends the whole serialized group and posts the page as updated.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class PageClearTask implements Runnable {
    final PageSyncManager owner;
    final long pageId, layerId;
    final BinaryData.BinaryType type;

    PageClearTask(PageSyncManager pthis,
                  BinaryData.BinaryType type,
                  long pageId,
                  long layerId) {
        this.owner = pthis;
        this.type = type;
        this.pageId = pageId;
        this.layerId = layerId;
    }

    @Override
    public void run() {
        PageGroup group = this.owner.pageCache.get(this.type.code);
        if (group != null) {
            Page p = group.pages.get(pageId);
            // The group is flagged partial and the page flagged full before serialize is called.
            group.fullUpdate = false;
            group.currentPageId = pageId;
            p.setFullUpdate(true);

            // A missing layer is skipped, but the page is still sent and posted.
            if (p.layers.get(layerId) != null) {
                p.layers.get(layerId).shapes.clear();
                p.layers.get(layerId).fullUpdate = true;
            }
            // postPageUpdated runs only after the send returns. On a failure the exception is only
            // printed, and the local clearing stays.
            try {
                this.owner.sendBinaryData(type, group.serialize());
                this.owner.postPageUpdated(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
