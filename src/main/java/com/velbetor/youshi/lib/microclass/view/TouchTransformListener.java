/*
 * Lets a view be dragged, scaled and tapped inside its parent. onTouch passes every event to a
 * TransformGestureDetector first. Then, when touchEnabled is set, it tracks one active pointer. A
 * move with no gesture in progress shifts the view through moveWithinBounds and then keepInBounds,
 * and an up within 300 ms of the down counts as a tap. applyTransform takes a gesture's
 * TransformInfo and runs the same two bound steps around a clamped scale. lastX, lastY,
 * activePointerId and downTime carry state from one event to the next.
 */
package com.velbetor.youshi.lib.microclass.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * A TouchListener for moving and scaling a view with multiple pointers.
 */
public class TouchTransformListener implements View.OnTouchListener
{
    /**
     * When false, onTouch still feeds the gesture detector but skips dragging and tap handling.
     */
    public boolean touchEnabled = true;
    public boolean scaleEnabled = true;
    public float minScale = 1.0f;
    public float maxScale = 10f;

    private float lastX, lastY;
    /**
     * Id of the pointer that drives dragging. It is INVALID_POINTER_ID between gestures, which
     * makes findPointerIndex return -1, so moves are ignored.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * The detector reports to a ScaleLimitListener built around this listener.
     */
    private TransformGestureDetector gestureDetector
            = new TransformGestureDetector(new ScaleLimitListener(this));
    /**
     * Scratch buffer that keepInBounds refills on every call.
     */
    protected float[] matrixValues = new float[9];

    /**
     * Wall-clock time of the last ACTION_DOWN, compared on ACTION_UP to detect a tap.
     */
    long downTime = 0;

    /**
     * Returns the shift that brings pos back into the allowed range, or 0 if it is already inside.
     * Content no larger than the container must stay fully inside it: container 100 and content 60
     * give the range [0, 40], so pos -10 yields 10 and pos 50 yields -10. Larger content must keep
     * covering the container: content 150 gives [-50, 0], so pos 20 yields -20.
     */
    static float getBoundOffset(float pos, float containerSize,
                                 float contentSize) {
        float min, max, offset = 0;
        if (contentSize <= containerSize) {
            min = 0;
            max = containerSize - contentSize;
        } else {
            max = 0;
            min = containerSize - contentSize;
        }
        if (pos < min) {
            offset = -pos + min;
        } else if (pos > max) {
            offset = -pos + max;
        }
        return offset;
    }

    /**
     * Measures the view's on-screen size by mapping its layout rectangle through its current
     * matrix. Each axis then moves only where that size exceeds the parent's. The parent must be a
     * ViewGroup or the cast throws.
     */
    private static void moveWithinBounds(View view, float dx, float dy) {
        Matrix m = new Matrix(view.getMatrix());
        RectF transformedRect = new RectF(
                view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        m.mapRect(transformedRect);
        float actualDx = getAxisOffset(dx, ((ViewGroup) view.getParent()).getWidth(),
                transformedRect.width());
        float actualDy = getAxisOffset(dy, ((ViewGroup) view.getParent()).getHeight(),
                transformedRect.height());
        view.setTranslationX(view.getTranslationX() + actualDx);
        view.setTranslationY(view.getTranslationY() + actualDy);
    }

    /**
     * Passes the offset through only when the child is larger than the parent: with parent 100,
     * child 120 keeps dx 5, while child 80 gives 0.
     */
    static float getAxisOffset(float offset, float parentSize,
                                float childSize) {
        return childSize <= parentSize ? 0 : offset;
    }

    /**
     * Reads the translation from the view's full matrix, which includes the effect of scaling
     * about the pivot. It compares that against the scaled size within the view's own width and
     * height, and adds any correction from getBoundOffset to the translation.
     */
    void keepInBounds(View view) {
        view.getMatrix().getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        Matrix m = new Matrix(view.getMatrix());
        RectF transformedRect = new RectF(
                view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        m.mapRect(transformedRect);
        float offsetX = getBoundOffset(transX,
                view.getWidth(),
                transformedRect.width());
        float offsetY = getBoundOffset(transY,
                view.getHeight(),
                transformedRect.height());
        view.setTranslationX(view.getTranslationX() + offsetX);
        view.setTranslationY(view.getTranslationY() + offsetY);
    }

    /**
     * Moves first, then scales, then corrects the position, because scaling changes the mapped
     * size that the bound checks use. The scale is clamped to the TransformInfo limits: scaleX 2
     * with deltaScale 1.5 gives 3, and deltaScale 6 gives 12, which is cut to a maximumScale of
     * 10.
     */
    public void applyTransform(View v, TransformInfo t) {
        moveWithinBounds(v, t.deltaX, t.deltaY);
        float scale = v.getScaleX() * t.deltaScale;
        scale = Math.max(t.minimumScale, Math.min(t.maximumScale, scale));
        v.setScaleX(scale);
        v.setScaleY(scale);
        keepInBounds(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumeEvent = true;

        // Runs before the touchEnabled check, so scaling keeps working when dragging is off.
        gestureDetector.onTouchEvent(v, event);
        if (touchEnabled) {
            switch (event.getAction() & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    lastX = event.getX();
                    lastY = event.getY();
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    // A short press counts as a tap
                    if ((System.currentTimeMillis() - downTime) <= 300L) {
                        // Inside a BaseMicroClassView the view is first raised above its siblings,
                        // and an EditText takes focus instead of getting a click.
                        if (v.getParent() instanceof BaseMicroClassView) {
                            ((ViewGroup)v.getParent()).bringChildToFront(v);
                            if (v instanceof EditText) {
                                v.requestFocus();
                            } else {
                                v.performClick();
                            }
                        } else {
                            v.performClick();
                        }
                        // A tap returns false and leaves the event unconsumed; every other event
                        // returns true.
                        consumeEvent = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastX and lastY are set only on down and when the active pointer changes, so
                    // the delta is measured from there.
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);

                        // Dragging pauses while the detector reports a gesture in progress, so a
                        // pinch is not also applied as a drag.
                        if (!gestureDetector.isInProgress()) {
                            moveWithinBounds(v, x - lastX, y - lastY);
                            keepInBounds(v);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Pulls the index of the lifted pointer out of the action bits; action 0x0106,
                    // for example, gives index 1.
                    int pointerIndex1 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex1);
                    if (pointerId == activePointerId) {
                        // Only moving on one pointer at a time, so use the other pointer.
                        int index = pointerIndex1 == 0 ? 1 : 0;
                        lastX = event.getX(index);
                        lastY = event.getY(index);
                        activePointerId = event.getPointerId(index);
                    }
                    break;
            }
        }

        return consumeEvent;
    }
}
