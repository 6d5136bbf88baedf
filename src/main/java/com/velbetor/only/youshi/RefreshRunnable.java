package com.velbetor.only.youshi;

class RefreshRunnable implements Runnable {
    final BaseActivityReceiver adapterHolder;

    RefreshRunnable(BaseActivityReceiver adapterHolder) {
        this.adapterHolder = adapterHolder;
    }

    @Override
    public void run() {
        // Calls access$4300 on the activity with both arguments null.
        BaseActivity.access$4300(this.adapterHolder.activity, null, null);
    }
}
