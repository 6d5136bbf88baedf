/*
 * Dialog button handler that either finishes the interactive class screen or starts joining the
 * class, chosen by the flag given at construction.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class JoinClassDialogListener implements DialogInterface.OnClickListener {
    final InteractiveClassActivity activity;
    final boolean finishOnClick;

    JoinClassDialogListener(InteractiveClassActivity interactiveClassActivity, boolean isFinish) {
        activity = interactiveClassActivity;
        finishOnClick = isFinish;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!finishOnClick) {
            // A cancelable progress dialog is shown before connect so the join is visibly under
            // way, and touching outside it does not dismiss it.
            activity.progressDialog.setMessage(activity.getString(R.string.join_interactive_class));
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.show();
            activity.meetController.connect();
        } else {
            activity.finish();
        }
    }
}
