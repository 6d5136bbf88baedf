/*
 * Dialog button handler that finishes MainActivity whichever button was pressed, since which is
 * ignored.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class MainExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	MainExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
