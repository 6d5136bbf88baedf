/*
 * Builds three rings once in the constructor and drives them with one AnimatorSet of nine looping
 * animators; starting shows the rings and runs the set, stopping ends it and hides them. The only
 * constructor takes an AttributeSet.
 */
package com.velbetor.only.youshi.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings that grow and fade behind its children while startRippleAnimation(), until stopRippleAnimation().
 */
public class RippleBackground extends RelativeLayout {
    static final int RIPPLES = 3;
    static final long DURATION = 3000;

    final float rippleStrokeWidth;
    final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RippleCircle> circles = new ArrayList<>();
    private AnimatorSet animatorSet;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels: on a density-3 screen the stroke is 6 px.
        rippleStrokeWidth = 2 * getResources().getDisplayMetrics().density;
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(rippleStrokeWidth);
        ripplePaint.setColor(Color.WHITE);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLES; i++) {
            RippleCircle circle = new RippleCircle(this, context);
            // Index 0 puts each ring before all earlier children in drawing order, so views added
            // later, such as inflated children, draw over the rings.
            addView(circle, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            circles.add(circle);
            for (String property : new String[]{"scaleX", "scaleY", "alpha"}) {
                // Each ring grows from half to full size while fading from opaque to clear.
                ObjectAnimator animator = property.equals("alpha")
                        ? ObjectAnimator.ofFloat(circle, property, 1f, 0f)
                        : ObjectAnimator.ofFloat(circle, property, 0.5f, 1f);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // Delays of 0, 1000 and 2000 ms stagger the rings, so one starts every second of
                // the 3000 ms cycle.
                animator.setStartDelay(i * DURATION / RIPPLES);
                animators.add(animator);
            }
        }
        animatorSet = new AnimatorSet();
        // The set's duration is applied to every child animator, so each grow-and-fade lasts 3000
        // ms.
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(animators);
    }

    /** Starts the ripples. */
    public void startRippleAnimation() {
        for (RippleCircle circle : circles) {
            circle.setVisibility(VISIBLE);
        }
        animatorSet.start();
    }

    /** Stops the ripples. */
    public void stopRippleAnimation() {
        animatorSet.end();
        for (RippleCircle circle : circles) {
            circle.setVisibility(INVISIBLE);
        }
    }
}
