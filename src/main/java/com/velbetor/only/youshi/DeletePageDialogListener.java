/*
 * Positive-button handler for the page delete dialog that asks the meet controller to remove the
 * long-pressed page within the activity's current content type.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

class DeletePageDialogListener implements DialogInterface.OnClickListener {
    final PageLongClickListener parent;

    DeletePageDialogListener(PageLongClickListener pageLongClickListener) {
        parent = pageLongClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.meetController.removePage(parent.activity.currentType, parent.pageId);
    }
}
