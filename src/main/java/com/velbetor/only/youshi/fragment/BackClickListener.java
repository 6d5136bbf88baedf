/*
 * Finishes the activity hosting the fragment when the toolbar's navigation icon is tapped, closing
 * the profile screen.
 */
package com.velbetor.only.youshi.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final UserInfoFragment fragment;

    BackClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
