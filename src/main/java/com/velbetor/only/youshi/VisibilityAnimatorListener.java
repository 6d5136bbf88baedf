/*
 * Sets the recording screen's panel visibility around an animation, reading visible as whether the
 * panel starts shown. When it is true, the panel is gone at the end. When it is false, the panel
 * is made visible at the start so the animation shows, and stays visible at the end.
 */
package com.velbetor.only.youshi;

import android.animation.Animator;
import android.view.View;

class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final MicroClassRecordActivity activity;
    final boolean visible;

    VisibilityAnimatorListener(MicroClassRecordActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (!this.visible) {
            this.activity.panelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.activity.panelView.setVisibility(this.visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
