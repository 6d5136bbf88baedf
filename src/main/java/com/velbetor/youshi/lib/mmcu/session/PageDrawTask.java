/*
 * Runnable that adds one shape to a layer of a cached page and sends the updated group. The
 * shape's id comes from weekTimeMillis of the owner's timestamp. If the send throws, the shape is
 * taken back out and the page is posted as fully updated, so the local view matches what was not
 * sent.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.MicroPageData;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class PageDrawTask implements Runnable {
    final PageSyncManager owner;
    final long pageId;
    final BinaryData.BinaryType type;
    final int layerId;
    final Shape shape;

    PageDrawTask(PageSyncManager pthis,
                 BinaryData.BinaryType type,
                 Shape shape,
                 long pageId,
                 int layerId) {
        this.owner = pthis;
        this.type = type;
        this.shape = shape;
        this.pageId = pageId;
        this.layerId = layerId;
    }

    @Override
    public void run() {
        PageGroup group = this.owner.pageCache.get(type.code);
        if (group != null) {
            // The same value becomes the shape id, its key in the layer's shapes and the layer's
            // lastShapeId.
            long ts = this.owner.weekTimeMillis(this.owner.timestamp);
            this.shape.id = ts;
            group.currentPageId = pageId;
            group.fullUpdate = false;

            Page p = group.pages.get(pageId);
            // For an unknown page, currentPageId has already changed but nothing is drawn or sent.
            if (p != null) {

                p.setFullUpdate(false);
                // Makes the target layer the page's current item, which the rollback below relies
                // on to find the shape again.
                p.getCurrentItem().index = layerId;
                // The layer is created on first use.
                if (p.layers.get(layerId) == null) {
                    p.layers.put(layerId, new MicroPageData(layerId));
                }
                p.layers.get(layerId).shapes.put(ts, shape);
                p.layers.get(layerId).fullUpdate = false;
                p.layers.get(layerId).lastShapeId = ts;

                try {
                    this.owner.sendBinaryData(type, group.serialize());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rollback: the layer index read here equals layerId set above, so the shape
                    // just added is removed by its id.
                    p.layers.get(p.getCurrentItem().index).shapes.remove(ts);
                    p.setFullUpdate(true);
                    this.owner.postPageUpdated(p);
                }
            }
        }
    }
}
