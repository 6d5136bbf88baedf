/*
 * Click handler that routes the on-screen back control through the activity's normal back-press
 * handling.
 */
package com.velbetor.only.youshi;

import android.view.View;

class MicroClassRecordBackListener implements View.OnClickListener {
	final MicroClassRecordActivity activity;
	
	MicroClassRecordBackListener(MicroClassRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
