/*
 * Click listener that closes the activity hosting the given ContactDetailsFragment by calling
 * finish() on it.
 */
package com.velbetor.only.youshi.fragment;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final ContactDetailsFragment fragment;

    FinishClickListener(ContactDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }

}
