/*
 * Confirm-button handler for a dialog opened from the interactive class menu listener. It checks
 * which fragment fills the main container. If that is the recording fragment, recording is
 * stopped. For any other fragment, the meet controller clears the current item's layer on the
 * visible page, keyed by content type, page id and item index.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.velbetor.only.youshi.fragment.InteractiveOperateFragment;
import com.velbetor.only.youshi.widget.InteractiveClassPageView;

class InteractiveDialogConfirmListener implements DialogInterface.OnClickListener {
    final InteractiveClassMenuListener owner;

    InteractiveDialogConfirmListener(InteractiveClassMenuListener menuListener) {
        owner = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Fragment fragment = owner.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // In the recording fragment, confirming stops recording. Otherwise the current page is
        // current layer is cleared through meetController.
        if (fragment instanceof InteractiveOperateFragment) {
            ((InteractiveOperateFragment) fragment).stopRecording();
        } else {
            InteractiveClassPageView currentPageView = owner.activity.pagesView.getCurrentPage();
            // When no page is shown yet, there is nothing to clear and the click does nothing.
            if (currentPageView != null) {
                owner.activity.meetController.clearLayer(owner.activity.currentType, currentPageView.pageId, currentPageView.page.getCurrentItem().index);
            }
        }
    }
}
