/*
 * Handles drawer menu choices on the interactive class screen. Document share and white board each
 * hide the discussion area, check their own item and ask the meet controller to switch to that
 * binary type. Chat does the opposite: it shows the discussion area, closes the drawer, sets the
 * chat subtitle and hides both tab layouts. It does this without changing the controller's type.
 */
package com.velbetor.only.youshi;

import android.support.design.widget.NavigationView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class NavigationItemSelectListener implements NavigationView.OnNavigationItemSelectedListener {
    final InteractiveClassActivity activity;

    NavigationItemSelectListener(InteractiveClassActivity interactiveClassActivity) {
        activity = interactiveClassActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_doc_share:
                // Hiding the discussion area before the switch leaves only the shared content
                // visible.
                if (activity.discussionAreaLayout.getVisibility() == View.VISIBLE) {
                    activity.discussionAreaLayout.setVisibility(View.GONE);
                }
                activity.navigationView.setCheckedItem(R.id.nav_doc_share);
                activity.meetController.switchType(BinaryData.BinaryType.DOC_SHARE);
                break;
            case R.id.nav_white_board:
                if (activity.discussionAreaLayout.getVisibility() == View.VISIBLE) {
                    activity.discussionAreaLayout.setVisibility(View.GONE);
                }
                activity.navigationView.setCheckedItem(R.id.nav_white_board);
                activity.meetController.switchType(BinaryData.BinaryType.WHITE_BOARD);
                break;
            case R.id.nav_chat:
                if (activity.discussionAreaLayout.getVisibility() == View.GONE) {
                    activity.discussionAreaLayout.setVisibility(View.VISIBLE);
                }
                if (activity.drawerLayout.isDrawerOpen(Gravity.START)) {
                    activity.drawerLayout.closeDrawer(Gravity.START);
                }
                activity.navigationView.setCheckedItem(R.id.nav_chat);
                activity.toolbar.setSubtitle(R.string.chat_square);
                // Both tab layouts are hidden here by hand, since this branch does not call
                // switchType.
                activity.docShareTabLayout.setVisibility(View.GONE);
                activity.whiteBoardTabLayout.setVisibility(View.GONE);

                break;
        }
        // Returning true for every item, including ids not handled above, tells NavigationView to
        // show the item as selected.
        return true;
    }
}
