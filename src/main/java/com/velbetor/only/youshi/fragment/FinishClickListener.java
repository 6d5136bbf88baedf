package com.velbetor.only.youshi.fragment;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final FriendDetailFragment fragment;

    FinishClickListener(FriendDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }

}
