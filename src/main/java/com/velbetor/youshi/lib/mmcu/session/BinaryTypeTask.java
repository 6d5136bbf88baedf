/*
 * Runs on the main thread to tell the listener which binary data type just arrived, and does
 * nothing if the listener was cleared after posting.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class BinaryTypeTask implements Runnable {
    final PageSyncManager owner;
    final BinaryType type;

    BinaryTypeTask(PageSyncManager owner, BinaryType type) {
        this.owner = owner;
        this.type = type;
    }

    public void run() {
        if (owner.listener != null) {
            owner.listener.onTypeChanged(type);
        }
    }
}
