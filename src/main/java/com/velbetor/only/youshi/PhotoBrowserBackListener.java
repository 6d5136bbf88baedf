/*
 * Turns a click into the photo browser's back-key handling, so the click behaves like pressing
 * back.
 */
package com.velbetor.only.youshi;

import android.view.View;

class PhotoBrowserBackListener implements View.OnClickListener {
    final PhotoBrowserActivity activity;

    PhotoBrowserBackListener(PhotoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
