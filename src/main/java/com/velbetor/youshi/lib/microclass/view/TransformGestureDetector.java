/*
 * Tracks a two-finger gesture from raw MotionEvents. A second pointer going down starts it, and
 * each later move compares the midpoint and spacing of pointers 0 and 1 with the values saved by
 * remember. Any pointer lifting, or a cancel, ends it. Each step goes to the Listener as a fresh
 * TransformInfo holding only deltas, so callers must add them up themselves.
 */
package com.velbetor.youshi.lib.microclass.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows two pointers: each move reports how far their midpoint moved and how much their
 * distance grew.
 */
public class TransformGestureDetector {

    public interface Listener {
        void onTransform(View view, TransformInfo info);
    }

    private final Listener listener;
    private boolean inProgress;
    private float lastMidX, lastMidY, lastSpan;

    public TransformGestureDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    inProgress = true;
                    remember(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float span = span(event);
                    TransformInfo info = new TransformInfo();
                    info.deltaX = midX - lastMidX;
                    info.deltaY = midY - lastMidY;
                    // Ratio of new to previous spacing: 100 px growing to 150 px gives 1.5.
                    // Fingers at the same spot (span 0) give 1 instead of a division by zero.
                    info.deltaScale = lastSpan > 0 ? span / lastSpan : 1f;
                    listener.onTransform(view, info);
                    // Saved after notifying, so the next move yields a step from this position,
                    // not from the gesture's start.
                    remember(event);
                }
                break;
            // Any pointer lifting ends the gesture, even if two are still down; it starts again
            // only at the next ACTION_POINTER_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return inProgress;
    }

    private void remember(MotionEvent event) {
        lastMidX = (event.getX(0) + event.getX(1)) / 2;
        lastMidY = (event.getY(0) + event.getY(1)) / 2;
        lastSpan = span(event);
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
