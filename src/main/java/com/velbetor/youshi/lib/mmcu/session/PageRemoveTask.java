/*
 * Runnable that removes a page from a content type's group by sending the group with the page's
 * state set to -1. The page leaves the map and listeners hear of it only after the send succeeds.
 * If the removed page was the current one and others remain, the page at index 0 is posted as
 * selected.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class PageRemoveTask implements Runnable {
    final PageSyncManager owner;
    final long pageId;
    final BinaryData.BinaryType type;

    PageRemoveTask(PageSyncManager pthis,
                   BinaryData.BinaryType type,
                   long pageId) {
        this.owner = pthis;
        this.type = type;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        PageGroup group = this.owner.pageCache.get(this.type.code);
        if (group != null) {
            Page p = group.pages.get(pageId);
            // An unknown page returns before any flag or current page changes.
            if (p == null) {
                return;
            }
            group.fullUpdate = false;
            // Kept to decide afterwards whether another page must be selected.
            long oldpageId = group.currentPageId;
            group.currentPageId = pageId;
            p.setFullUpdate(true);
            // State -1 goes out in the sent bytes. The page leaves the local map only after the
            // send succeeds, and stays with its old state if it fails.
            int oldState = p.getState();
            p.setState(-1);

            try {
                this.owner.sendBinaryData(type, group.serialize());
                group.pages.remove(p.id);
                this.owner.postPageRemoved(p.id);
                // For example, removing current page A from {A, B} posts A's removal and then
                // selects B.
                if (oldpageId == pageId && group.pages.size() > 0) {
                    Page next = group.pages.valueAt(0);
                    this.owner.postPageSelected(next);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure only the state is restored; currentPageId and the update flags keep
                // their new values.
                p.setState(oldState);
            }
        }
    }
}
