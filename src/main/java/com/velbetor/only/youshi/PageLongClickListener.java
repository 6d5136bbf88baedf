/*
 * Long-click handler that asks whether to delete a page. Confirming runs DeletePageDialogListener,
 * which reads this listener's activity and page id.
 */
package com.velbetor.only.youshi;

import android.app.AlertDialog;
import android.view.View;

class PageLongClickListener implements View.OnLongClickListener {
    final InteractiveClassActivity activity;
    final long pageId;
    final int pageIndex;

    PageLongClickListener(InteractiveClassActivity interactiveClassActivity, int index, long id) {
        activity = interactiveClassActivity;
        pageIndex = index;
        pageId = id;
    }

    @Override
    public boolean onLongClick(View v) {
        // The message counts pages from one, so pageIndex 0 appears as page 1; cancel just closes
        // the dialog.
        new AlertDialog.Builder(v.getContext())
                .setMessage(activity.getString(R.string.delete_current_page, pageIndex + 1))
                .setPositiveButton(R.string.delete, new DeletePageDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }
}
