/*
 * Turns a click into a back press on the activity hosting the given AddMessageFragment.
 */
package com.velbetor.only.youshi.fragment;

import android.view.View;

/**
 * Toolbar back arrow of the friend requests.
 */
class NavigationClickListener implements View.OnClickListener {

    final AddMessageFragment fragment;

    NavigationClickListener(AddMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Uses the activity's own back handling, so the click behaves like the system back key.
        fragment.getActivity().onBackPressed();
    }
}
