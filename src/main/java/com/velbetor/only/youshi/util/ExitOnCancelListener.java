/*
 * Kills the app's own process whenever the dialog it is attached to is cancelled.
 */
package com.velbetor.only.youshi.util;

import android.content.DialogInterface;
import android.os.Process;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {
		Process.killProcess(Process.myPid());
	}
}
