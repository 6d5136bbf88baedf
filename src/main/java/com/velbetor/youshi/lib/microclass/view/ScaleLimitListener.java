/*
 * Adapter between TransformGestureDetector and TouchTransformListener: it writes the owner's scale
 * settings into each TransformInfo, then hands the step to applyTransform.
 */
package com.velbetor.youshi.lib.microclass.view;

import android.view.View;

/** Hands each two-finger step to the touch listener, within its scale limits. */
class ScaleLimitListener implements TransformGestureDetector.Listener {
    final TouchTransformListener owner;

    ScaleLimitListener(TouchTransformListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTransform(View view, TransformInfo info) {
        if (owner.scaleEnabled) {
            info.minimumScale = owner.minScale;
            info.maximumScale = owner.maxScale;
        } else {
            // With scaling off, the factor is forced to 1 and both limits are pinned to the
            // current scaleX, so only the pan gets through.
            info.deltaScale = 1f;
            info.minimumScale = info.maximumScale = view.getScaleX();
        }
        owner.applyTransform(view, info);
    }
}
