/*
 * Runnable that creates a page in the local cache for one content type, creating the type's group
 * on first use. The new page gets an id from weekTimeMillis of the owner's timestamp, an empty
 * layer 0 and the current user as owner. It becomes the group's current page, and listeners hear
 * of it through postPageCreated and then postPageAdded. Nothing is sent from this task.
 */
package com.velbetor.youshi.lib.mmcu.session;

import android.text.TextUtils;

import com.velbetor.youshi.lib.microclass.MicroPageData;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class PageCreateTask implements Runnable {
    final PageSyncManager owner;
    final BinaryData.BinaryType type;
    final String picturePath;

    PageCreateTask(PageSyncManager pthis,
                   BinaryData.BinaryType type,
                   String picture) {
        this.owner = pthis;
        this.type = type;
        this.picturePath = picture;
    }

    @Override
    public void run() {
        PageGroup group = this.owner.pageCache.get(type.code);
        if (group == null) {
            group = new PageGroup();
            this.owner.pageCache.put(type.code, group);
        }

        // This value serves as the page id, its key in group.pages and the current page id; a
        // second page with the same value would replace the first in the map.
        long ts = this.owner.weekTimeMillis(this.owner.timestamp);
        Page page = new Page();
        page.setId(ts);
        page.layers.put(0L, new MicroPageData(0L));
        page.setOwnerId(this.owner.userId);

        // A null or empty path gives a whiteboard page; otherwise the path becomes the current
        // item's url on a picture page.
        if (!TextUtils.isEmpty(picturePath)) {
            page.getCurrentItem().url = picturePath;
            page.setType(Page.PageType.PICTURE.getValue());
        } else {
            page.setType(Page.PageType.WHITEBOARD.getValue());
        }

        group.pages.put(ts, page);
        // pageCount is kept equal to the map size after the insert.
        group.pageCount = group.pages.size();
        group.currentPageId = ts;

        this.owner.postPageCreated(ts);
        this.owner.postPageAdded(page);
    }
}
