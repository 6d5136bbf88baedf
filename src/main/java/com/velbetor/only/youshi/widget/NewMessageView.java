/*
 * Paints one filled circle on each onDraw, with a paint configured once in the constructor.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Red dot that marks unread messages on an avatar. Its size comes from the width, so the view is
 * meant to be square.
 */
public class NewMessageView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NewMessageView(Context context) {
		this(context, null);
	}

	public NewMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#e53935"));
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Integer halves: a 21x21 view gives center (10,10) and radius 10; a taller view still
		// takes its radius from the width.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
	}
}
