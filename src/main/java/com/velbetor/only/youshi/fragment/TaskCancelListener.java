/*
 * When the progress dialog is cancelled, cancels the given MeetingInviteTask with interruption, so
 * its onPostExecute and invite do not run.
 */
package com.velbetor.only.youshi.fragment;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final MeetingInviteTask task;

    TaskCancelListener(MeetingInviteTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
