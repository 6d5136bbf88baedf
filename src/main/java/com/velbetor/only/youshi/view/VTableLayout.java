/*
 * TabLayout that measures normally and then forces its measured height to the size carried in the
 * parent's height spec, whatever its mode, keeping the measured width and state.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class VTableLayout extends TabLayout {

    public VTableLayout(Context context) {
        super(context);
    }

    public VTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec) ;

        // For example, an AT_MOST spec of 48dp gives exactly 48dp even if the tabs need less; an
        // UNSPECIFIED spec gives whatever size it carries, often 0.
        super.setMeasuredDimension(
                getMeasuredWidthAndState(), MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
    }

}
