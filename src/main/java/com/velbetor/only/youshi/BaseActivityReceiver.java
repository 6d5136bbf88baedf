/*
 * Forwards every broadcast it receives, whatever its action, to the main thread as a
 * RefreshRunnable, so the owning BaseActivity always refreshes on the UI thread.
 */
package com.velbetor.only.youshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 接收广播
 */
class BaseActivityReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	BaseActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Handler refreshHandler = new Handler(Looper.getMainLooper());
		refreshHandler.post(new RefreshRunnable(this));
	}

}
