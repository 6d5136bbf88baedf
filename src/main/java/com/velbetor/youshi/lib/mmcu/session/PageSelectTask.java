/*
 * Runnable that makes a page the current one in a content type's group and posts it as selected.
 * It only changes the local cache and sends nothing; the id is stored even when no page has it,
 * and the lookup result is passed on as is.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class PageSelectTask implements Runnable {
    final PageSyncManager owner;
    final long pageId;
    final BinaryData.BinaryType type;

    PageSelectTask(PageSyncManager pthis,
                      BinaryData.BinaryType type,
                      long pageId) {
        this.owner = pthis;
        this.type = type;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        PageGroup group = this.owner.pageCache.get(type.code);
        if (group != null) {
            Page p = group.pages.get(pageId);
            group.currentPageId = pageId;
            this.owner.postPageSelected(p);
        }
    }
}
