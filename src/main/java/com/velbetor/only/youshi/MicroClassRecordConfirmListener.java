/*
 * Dialog button handler that calls the record activity's onConfirmed, whichever button was
 * pressed.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class MicroClassRecordConfirmListener implements DialogInterface.OnClickListener {
	final MicroClassRecordActivity activity;
	
	MicroClassRecordConfirmListener(MicroClassRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.onConfirmed();
	}

}
