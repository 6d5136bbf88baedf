/*
 * Dialog button handler that retries joining the class. It shows a cancelable progress dialog with
 * the join message, then asks the meet controller to connect again.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class RetryJoinDialogListener implements DialogInterface.OnClickListener {
    final InteractiveClassActivity activity;

    RetryJoinDialogListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.progressDialog.setMessage(activity.getString(R.string.join_interactive_class));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
        activity.meetController.connect();
    }
}
