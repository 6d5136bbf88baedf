/*
 * Kills the app's own process when any dialog button it is set on is clicked, whatever its index.
 */
package com.velbetor.only.youshi.util;

import android.content.DialogInterface;
import android.os.Process;

final class ExitOnClickListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Process.killProcess(Process.myPid());
	}
	}
