/*
 * Dialog click handler that ends the interactive class by finishing the activity; the button
 * pressed makes no difference.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

/**
 * 对话框点击后结束互动课堂
 */

class QuitDialogListener implements DialogInterface.OnClickListener {

    final InteractiveClassActivity activity;

    QuitDialogListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
