/*
 * When run, calls setUpContent again on the receiver's activity with both arguments null.
 */
package com.velbetor.only.youshi;

class RefreshRunnable implements Runnable {
    final BaseActivityReceiver adapterHolder;

    RefreshRunnable(BaseActivityReceiver adapterHolder) {
        this.adapterHolder = adapterHolder;
    }

    @Override
    public void run() {
        this.adapterHolder.activity.setUpContent(null, null);
    }
}
