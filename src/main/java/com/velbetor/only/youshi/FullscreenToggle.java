/*
 * Hides the fullscreen activity's app bar, controls view and support action bar. On API 18 and
 * above it slides the app bar up and the controls down by the controls' height over the short
 * animation time. On older versions it sets both views' visibility from whether the action bar is
 * showing. The action bar is hidden last in both branches.
 */
package com.velbetor.only.youshi;

import android.os.Build;
import android.view.View;

/**
 * 切换全屏的任务
 */

class FullscreenToggle implements Runnable {

    final FullscreenActivity activity;

    FullscreenToggle(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Slide the controls and top bar out of view
            int controlHeight = activity.controlsView.getHeight();
            int shortAnimTime = activity.getResources().getInteger(
                android.R.integer.config_shortAnimTime);
            activity.appBarLayout.animate()
                .translationY(- controlHeight)
                .setDuration(shortAnimTime);
            activity.controlsView.animate()
                .translationY(controlHeight)
                .setDuration(shortAnimTime);
        }
        else {
            // The action bar is still showing here because hide runs afterwards, so a showing bar
            // makes both views GONE.
            activity.appBarLayout.setVisibility(
                activity.getSupportActionBar().isShowing() ? View.GONE : View.VISIBLE);
            activity.controlsView.setVisibility(
                activity.getSupportActionBar().isShowing() ? View.GONE : View.VISIBLE);
        }

        activity.getSupportActionBar().hide();
    }
}
