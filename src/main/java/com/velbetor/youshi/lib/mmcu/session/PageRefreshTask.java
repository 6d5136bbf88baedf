/*
 * Runnable that first posts the content type change and then, when a group exists for that type,
 * posts the page stored under the group's currentPageId as selected. Without a group only the type
 * change is posted.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class PageRefreshTask implements Runnable {
    final PageSyncManager owner;
    final BinaryData.BinaryType type;

    PageRefreshTask(PageSyncManager pthis,
                    BinaryData.BinaryType type) {
        this.owner = pthis;
        this.type = type;
    }

    @Override
    public void run() {
        this.owner.postTypeChanged(this.type);
        PageGroup group = this.owner.pageCache.get(this.type.code);
        if (group != null) {
            // Whatever the map holds under currentPageId is passed on as is.
            Page p = group.pages.get(group.currentPageId);
            this.owner.postPageSelected(p);
        }
    }
}
