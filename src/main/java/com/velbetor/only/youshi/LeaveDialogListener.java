/*
 * Finishes the interactive class activity when the leave dialog is clicked, with the same result
 * for every button.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

/**
 * 离开互动课堂对话框点击事件
 */

class LeaveDialogListener implements DialogInterface.OnClickListener {

    final InteractiveClassActivity activity;

    LeaveDialogListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
