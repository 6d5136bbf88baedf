/*
 * Click listener that forwards a view click to the interactive class activity's onBackPressed, so
 * the click behaves like pressing the system back key.
 */
package com.velbetor.only.youshi;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final InteractiveClassActivity activity;

    BackPressClickListener(InteractiveClassActivity interactiveClassActivity) {
        activity = interactiveClassActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
