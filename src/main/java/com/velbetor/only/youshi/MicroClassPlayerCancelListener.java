/*
 * Dialog button handler that ends MicroClassPlayerActivity with RESULT_CANCELED, setting the
 * result before finish so the caller receives it.
 */
package com.velbetor.only.youshi;

import android.app.Activity;
import android.content.DialogInterface;

class MicroClassPlayerCancelListener implements DialogInterface.OnClickListener {
	final MicroClassPlayerActivity activity;
	
	MicroClassPlayerCancelListener(MicroClassPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
