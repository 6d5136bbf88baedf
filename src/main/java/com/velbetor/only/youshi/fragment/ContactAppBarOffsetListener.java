/*
 * Sets the fragment's collapsing toolbar title when the app bar is fully collapsed, and clears it
 * once the bar leaves that state.
 */
package com.velbetor.only.youshi.fragment;

import android.support.design.widget.AppBarLayout;

/**
 * Shows the title only while the app bar is fully collapsed.
 */
class ContactAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final ContactDetailsFragment fragment;
    /**
     * True while the title is showing; it lets the clearing branch run only once after leaving the
     * collapsed state.
     */
    boolean collapsed;
    int scrollRange;

    ContactAppBarOffsetListener(ContactDetailsFragment fragment) {
        this.fragment = fragment;
        collapsed = false;
        // -1 marks the scroll range as not read yet.
        scrollRange = -1;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The total scroll range is read once, on the first offset callback.
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }
        // Fully collapsed when the offset equals minus the range, e.g. range 300 and offset -300.
        if (scrollRange + verticalOffset == 0) {
            fragment.collapsingToolbar.setTitle(fragment.title);
            collapsed = true;
        } else if (collapsed) {
            fragment.collapsingToolbar.setTitle("");
            collapsed = false;
        }
    }
}
