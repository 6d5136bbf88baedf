/*
 * Plain View that draws one filled rounded square in the pen colour, inset by 7dp on each side.
 * The colour is black until setColor parses a colour string and triggers a redraw.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class PenColorView extends View {
    private Paint paint;

    private RectF bounds = new RectF();


    public PenColorView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is taken from the width, so the view is assumed square. For example, a 50dp
        // cell at density 2 is 100px wide, giving a rect from 14 to 86 on both axes.
        int size = getWidth();

        bounds.left = com.quanelia.zenolib.util.DisplayUtils.dpToPx(getContext(),7);
        bounds.top = com.quanelia.zenolib.util.DisplayUtils.dpToPx(getContext(),7);
        bounds.right = size - com.quanelia.zenolib.util.DisplayUtils.dpToPx(getContext(),7);
        bounds.bottom = size - com.quanelia.zenolib.util.DisplayUtils.dpToPx(getContext(),7);

        // The corner radii are 7 raw pixels, not converted from dp.
        canvas.drawRoundRect(bounds, 7, 7, paint);
    }

    public void setColor(String color) {
        // parseColor throws IllegalArgumentException for unrecognised strings.
        paint.setColor(Color.parseColor(color));
        invalidate();
    }
}
