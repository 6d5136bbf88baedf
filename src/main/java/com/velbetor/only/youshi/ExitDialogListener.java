/*
 * Finishes the interactive class activity when the exit dialog is clicked; every button leads to
 * the same result because which is ignored.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

/**
 * 退出互动课堂对话框点击事件
 */

class ExitDialogListener implements DialogInterface.OnClickListener {

    final InteractiveClassActivity activity;

    ExitDialogListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
