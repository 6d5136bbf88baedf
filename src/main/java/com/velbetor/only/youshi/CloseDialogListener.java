/*
 * Dialog click handler that finishes the interactive class activity for any button pressed,
 * because the which argument is never checked.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

/**
 * 对话框点击后结束互动课堂
 */

class CloseDialogListener implements DialogInterface.OnClickListener {

    final InteractiveClassActivity activity;

    CloseDialogListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
