package com.velbetor.only.youshi.fragment;

import android.view.View;

/**
 * Toolbar back arrow.
 */
class BackClickListener2 implements View.OnClickListener {
    final MessageListFragment2 fragment;
    BackClickListener2(MessageListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Goes through onBackPressed rather than finish().
        fragment.getActivity().onBackPressed();
    }
}
