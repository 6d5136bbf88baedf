/*
 * Draws one circle that starts invisible, using the paint and stroke width of the RippleBackground
 * that owns it.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * 涟漪
 */
class RippleCircle extends View {
	final RippleBackground background;
	
	public RippleCircle(RippleBackground background, Context context) {
		super(context);
		this.background = background;
		setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A 100 by 60 view gives radius 30, so the circle is centred at (30,30) with radius 30
		// minus the stroke width.
		final int radius = Math.min(getWidth(), getHeight()) / 2;
		canvas.drawCircle(radius, radius, radius - background.rippleStrokeWidth, background.ripplePaint);
	}
}
