/*
 * Runnable that undoes one stroke on a shared board or document. It selects the target page and
 * layer in the cached PageGroup for the binary type and drops that layer's highest-id shape. It
 * then sends the whole serialized group and posts a shapes-changed update.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class ShapeUndoTask implements Runnable {
    final PageSyncManager owner;
    final BinaryType type;
    final long pageId;
    final int layerId;

    ShapeUndoTask(PageSyncManager owner, BinaryType type, long pageId, int layerId) {
        this.owner = owner;
        this.type = type;
        this.pageId = pageId;
        this.layerId = layerId;
    }

    /**
     * Makes the given page and layer current, then removes that layer's last shape. The page id
     * must exist in the group.
     */
    public void run() {
        // Groups are cached by type code; if there is no group for this type, nothing happens.
        PageGroup pageGroup = owner.pageCache.get(type.code);
        if (pageGroup != null) {
            // The page and layer selection changes before the layer is checked, so a missing or
            // empty layer is still left current.
            pageGroup.reset = false;
            Page localPage = pageGroup.pages.get(pageId);
            pageGroup.currentPageId = pageId;
            localPage.setSelected(true);
            // The index is set to layerId even when layers has no entry for it.
            localPage.getCurrentItem().index = layerId;

            if (localPage.layers.get(layerId) != null) {
                localPage.layers.get(layerId).selected = true;

                //------------------------------------------------
                // 此处操作表示删除静态页指定层的最后一条定位数据
                //------------------------------------------------
                if (localPage.layers.get(layerId).shapes != null && localPage.layers.get(layerId).shapes.size() > 0) {

                    // LongSparseArray keeps keys ascending, so the last index holds the highest
                    // shape id. For ids 3, 8, 12, shape 12 is removed.
                    long key = localPage.layers
                            .get(layerId)
                            .shapes.keyAt(localPage.layers.get(layerId).shapes.size() - 1);
                    localPage.layers.get(layerId).shapes.remove(key);

                    // Sent only when a shape was removed. If sending throws, the shape stays
                    // removed locally and no listener update is posted.
                    try {
                        // The whole group is serialized and sent, not just the changed page.
                        owner.sendBinaryData(type, pageGroup.serialize());
                        owner.postShapesChanged(localPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
