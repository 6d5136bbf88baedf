/*
 * Runnable that resends the whole shared document. It flags the DOC_SHARE group, each of its pages
 * and each page's layers for full update, then sends the serialized group. A send failure is only
 * printed, and nothing happens when no DOC_SHARE group is cached.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class ShareDocumentTask implements Runnable {
    final MeetEventHandler owner;

    ShareDocumentTask(MeetEventHandler pthis) {
        owner = pthis;
    }

    @Override
    public void run() {
        PageGroup group = this.owner.connection.pageSync.pageCache.get(
                BinaryData.BinaryType.DOC_SHARE.code);
        if (group != null) {
            group.fullUpdate = true;
            // Every page and every layer is flagged before serialize is called.
            for (int i = 0; i < group.pages.size(); ++i) {
                Page p = group.pages.valueAt(i);
                p.fullUpdate = true;
                for (int j = 0; j < p.layers.size(); ++j) {
                    p.layers.valueAt(j).fullUpdate = true;
                }
            }
            try {
                this.owner.connection.pageSync.sendBinaryData(
                        BinaryData.BinaryType.DOC_SHARE, group.serialize());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
