/*
 * Dialog button listener that restarts scanning on the capture activity whichever button was
 * pressed, since the button index is ignored.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class CaptureDismissListener implements DialogInterface.OnClickListener
{
	final CaptureActivity activity;

	CaptureDismissListener(CaptureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.startScan();
	}
}
