/*
 * Click listener that closes the about screen by finishing the activity passed to its constructor.
 */
package com.velbetor.only.youshi;

import android.view.View;

class AboutFinishClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutFinishClickListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
