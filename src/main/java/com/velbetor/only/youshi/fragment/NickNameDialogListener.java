/*
 * When the nickname dialog's positive button is pressed, passes the text in its field to
 * ContactDetailsFragment.updateNickName. The field is read at click time, so edits made in the
 * dialog are included.
 */
package com.velbetor.only.youshi.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

class NickNameDialogListener implements DialogInterface.OnClickListener {
    final ContactDetailsFragment fragment;
    final EditText input;

    NickNameDialogListener(ContactDetailsFragment fragment,
                                  EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.updateNickName(input.getText().toString());
    }
}
