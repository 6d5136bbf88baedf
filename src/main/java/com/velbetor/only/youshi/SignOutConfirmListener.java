/*
 * Runs when the user confirms sign-out in the settings dialog and logs out through an AccountStore
 * built on the settings activity; the button index is ignored.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;

import com.velbetor.youshi.lib.account.AccountStore;

class SignOutConfirmListener implements DialogInterface.OnClickListener {
    final SignOutClickListener owner;

    SignOutConfirmListener(SignOutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AccountStore.create(this.owner.activity).logout();
    }
}
