/*
 * When the capture activity's dialog is cancelled, for example with Back or an outside touch,
 * scanning restarts through CaptureActivity.startScan.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class CaptureCancelListener implements DialogInterface.OnCancelListener
{
	final CaptureActivity activity;

	CaptureCancelListener(CaptureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.startScan();
	}
}
