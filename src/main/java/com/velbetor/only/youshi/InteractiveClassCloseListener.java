/*
 * Click listener for the close button that finishes the interactive class activity, whichever view
 * was clicked.
 */
package com.velbetor.only.youshi;

import android.view.View;

/**
 * 关闭按钮的行为处理
 */

class InteractiveClassCloseListener implements View.OnClickListener {

    final InteractiveClassActivity activity;

    InteractiveClassCloseListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
