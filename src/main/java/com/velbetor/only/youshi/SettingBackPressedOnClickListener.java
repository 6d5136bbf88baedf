/*
 * Turns a view click into the settings screen's back-key handling, so the click behaves like
 * pressing back.
 */
package com.velbetor.only.youshi;

import android.view.View;

class SettingBackPressedOnClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackPressedOnClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
