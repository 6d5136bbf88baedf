/*
 * Runs on the work thread to add or replace a page in its type's cached group, make it the current
 * and selected page, and send the whole serialized group through sendBinaryData. If no group is
 * cached for the type, nothing is stored or sent.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class PageAddTask implements Runnable{
    final PageSyncManager owner;
    final BinaryType type;
    final Page page;

    PageAddTask(PageSyncManager owner, BinaryType type, Page page){
        this.owner = owner;
        this.type = type;
        this.page = page;
    }
    public void run() {
        PageGroup pageGroup = owner.pageCache.get(type.code);

        if (pageGroup != null) {
            pageGroup.pages.put(page.id, page);
            pageGroup.reset = false;
            pageGroup.currentPageId = page.id;
            page.setSelected(true);

            if (page.layers.get(page.getCurrentItem().index) != null) {
                page.layers
                        .get(page.getCurrentItem().index).selected = true;
            }

            // Failures while serializing or sending are only printed, so the cache keeps the
            // change even when nothing reaches the server.
            try {
                owner.sendBinaryData(type, pageGroup.serialize());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
