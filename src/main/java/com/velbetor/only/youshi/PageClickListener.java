/*
 * Click listener bound to one page id; a click asks the meet controller to select that page within
 * the activity's current content type.
 */
package com.velbetor.only.youshi;

import android.view.View;

class PageClickListener implements View.OnClickListener {
    final InteractiveClassActivity activity;
    final long pageId;

    PageClickListener(InteractiveClassActivity interactiveClassActivity, long id) {
        activity = interactiveClassActivity;
        pageId = id;
    }

    @Override
    public void onClick(View v) {
        activity.meetController.selectPage(activity.currentType, pageId);
    }
}
