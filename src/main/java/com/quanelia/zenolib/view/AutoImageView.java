/*
 * A square image view for grid cells.
 */
package com.quanelia.zenolib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view as tall as it is wide, for grid cells. */
public class AutoImageView extends ImageView {

    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so a cell given an exact width is
        // measured just as tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
