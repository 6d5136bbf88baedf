/*
 * Opens a list dialog of picture sources from R.array.take_pic_array when the avatar is tapped.
 * The chosen row goes to PickSourceListener, which reaches the fragment through this listener's
 * fragment field.
 */
package com.velbetor.only.youshi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.velbetor.only.youshi.R;

class AvatarClickListener implements View.OnClickListener {

    final UserInfoFragment fragment;


    AvatarClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        Dialog dialog = builder.setCancelable(true).setItems(R.array.take_pic_array,
                new PickSourceListener(this)).create();
        // The back key and a touch outside both close the dialog without choosing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


}
