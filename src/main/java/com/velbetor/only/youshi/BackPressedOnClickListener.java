/*
 * Turns a view click into the phone contact screen's back-key handling, so the click behaves like
 * pressing back.
 */
package com.velbetor.only.youshi;

import android.view.View;

class BackPressedOnClickListener implements View.OnClickListener {
    final PhoneContactActivity activity;

    BackPressedOnClickListener(PhoneContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
