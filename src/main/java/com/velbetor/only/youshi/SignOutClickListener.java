/*
 * Asks for confirmation before signing out. The OK text sits on the negative button and carries
 * the sign-out listener. Cancel sits on the positive button with no listener, so it only
 * dismisses.
 */
package com.velbetor.only.youshi;

import android.app.AlertDialog;
import android.view.View;

class SignOutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SignOutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(this.activity).setMessage(R.string.sign_out_hine).setNegativeButton(R.string.ok, new SignOutConfirmListener(this)).setPositiveButton(R.string.cancel, null).create().show();
    }
}
