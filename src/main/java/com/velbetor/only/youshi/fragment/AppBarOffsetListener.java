/*
 * Shows the account's full name as the collapsing toolbar title only while the app bar is fully
 * collapsed, and clears it when the bar opens again. The fragment's account is read at the moment
 * of collapse, so a name changed by a save shows up on the next collapse.
 */
package com.velbetor.only.youshi.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    final UserInfoFragment fragment;

    final CollapsingToolbarLayout collapsingToolbar;

    /**
     * True while the name is set as title, so later offsets clear the title once instead of on
     * every scroll step.
     */
    boolean titleShown;

    /**
     * -1 marks the range as not read yet; the first callback stores the app bar's total scroll
     * range and later callbacks reuse it.
     */
    int totalScrollRange;

    AppBarOffsetListener(UserInfoFragment fragment, CollapsingToolbarLayout collapsingToolbar) {
        this.fragment = fragment;
        this.collapsingToolbar = collapsingToolbar;
        titleShown = false;
        totalScrollRange = -1;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (totalScrollRange == -1) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }

        // Offsets run from 0 when expanded down to minus the range. With a range of 300, only an
        // offset of -300 gives 0 here, and a later -299 clears the title.
        if (totalScrollRange + verticalOffset == 0) {
            collapsingToolbar.setTitle(fragment.account.getFullName());
            titleShown = true;
        } else if (titleShown) {
            collapsingToolbar.setTitle("");
            titleShown = false;
        }
    }
}
