/*
 * Sends the toolbar's navigation click to the host activity's back handling.
 */
package com.velbetor.only.youshi.fragment;

import android.view.View;

/**
 * Toolbar back arrow.
 */
class MessageListBackClickListener implements View.OnClickListener {
    final MessageListFragment fragment;
    MessageListBackClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The activity is read when the click happens, so the fragment must still be attached.
     */
    @Override
    public void onClick(View v) {
        // Goes through onBackPressed rather than finish().
        fragment.getActivity().onBackPressed();
    }
}
