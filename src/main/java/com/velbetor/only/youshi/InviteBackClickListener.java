/*
 * Click listener that forwards a click to the invite activity's onBackPressed, as if the back key
 * were pressed.
 */
package com.velbetor.only.youshi;

import android.view.View;

class InviteBackClickListener implements View.OnClickListener {
    final InviteActivity activity;

    InviteBackClickListener(InviteActivity inviteActivity) {
        activity = inviteActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
