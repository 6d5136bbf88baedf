/*
 * Animator listener that shows or hides the activity's paint settings bar around an animation,
 * chosen by the hidden flag.
 */
package com.velbetor.only.youshi;

import android.animation.Animator;
import android.view.View;

class ViewVisibilityAnimatorListener implements Animator.AnimatorListener {
    final InteractiveClassMenuListener owner;
    final boolean hidden;


    ViewVisibilityAnimatorListener(InteractiveClassMenuListener menuListener, boolean dismiss) {
        owner = menuListener;
        hidden = dismiss;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // When showing, the bar becomes visible at the start so the animation plays on a visible
        // view. When hiding, it stays visible until onAnimationEnd sets it GONE.
        if (!hidden) {
            owner.activity.paintSetBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.activity.paintSetBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
