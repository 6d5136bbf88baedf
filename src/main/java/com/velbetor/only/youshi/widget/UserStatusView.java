/*
 * Small round status dot drawn as a white disc with a coloured inner disc, green when online and
 * grey when offline.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class UserStatusView extends View {

	private final Paint borderPaint = new Paint();
	private final Paint statusPaint;

	public UserStatusView(Context context) {
		this(context, null);
	}

	public UserStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.FILL);

		statusPaint = new Paint();
		statusPaint.setColor(Color.parseColor("#58b530"));
		statusPaint.setStyle(Paint.Style.FILL);
		// Starts offline, so the green set just above is replaced by grey before the first draw.
		setOnline(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
	    // Both radii come from the width alone, and integer division drops remainders.
	    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, borderPaint);
		// Inner radius is three-eighths of the width against one half for the border, e.g. at
		// width 16 the radii are 8 and 6, leaving a 2-pixel white rim.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() * 3 / 8, statusPaint);
	}

	public void setOnline(boolean isOnline) {
		if (isOnline) {
			statusPaint.setColor(Color.parseColor("#58b530"));
		} else {
			statusPaint.setColor(Color.parseColor("#aaaaaa"));
		}
		invalidate();
	}
}
