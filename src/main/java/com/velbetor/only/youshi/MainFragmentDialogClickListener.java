/*
 * Dialog button handler for the recording screen. It stops recording in the fragment shown in the
 * main container, and does nothing when that fragment is of another type or is absent, since
 * instanceof is false for null.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.velbetor.only.youshi.fragment.MicroClassRecordFragment;

class MainFragmentDialogClickListener implements DialogInterface.OnClickListener {
    final MicroClassRecordActivity activity;

    MainFragmentDialogClickListener(MicroClassRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Fragment currentFragment = this.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        if (currentFragment instanceof MicroClassRecordFragment) {
            ((MicroClassRecordFragment) currentFragment).stopRecording();
        }
    }
}
