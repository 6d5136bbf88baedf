/*
 * Dialog button handler that finishes the interactive class activity it holds, which closes that
 * screen when the button is pressed.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class ExitClassDialogListener implements DialogInterface.OnClickListener {
    final InteractiveClassActivity activity;

    ExitClassDialogListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
