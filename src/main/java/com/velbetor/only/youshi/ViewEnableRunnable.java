/*
 * When run, sets the given view back to enabled, and as a view change it must run on the UI
 * thread.
 */
package com.velbetor.only.youshi;

import android.view.View;

class ViewEnableRunnable implements Runnable {
    final MicroClassRecordActivity activity;
    final View view;

    ViewEnableRunnable(MicroClassRecordActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setEnabled(true);
    }
}
