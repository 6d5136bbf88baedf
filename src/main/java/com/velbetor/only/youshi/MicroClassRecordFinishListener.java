/*
 * Dialog button handler that closes the record activity without setting a result, whichever button
 * was pressed.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class MicroClassRecordFinishListener implements DialogInterface.OnClickListener {
	final MicroClassRecordActivity activity;
	
	MicroClassRecordFinishListener(MicroClassRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.finish();
	}

}
