/*
 * Circular badge that draws a short label centred on a filled circle, red with white text by
 * default. The text size is chosen when the view's size changes: fitTextToRect grows it until the
 * text reaches the square inscribed in the circle, and onDraw centres the text using the width
 * measured at that point.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class UserTypeView extends View {

	private String text;
	private  float textWidth;
	private Rect viewBounds = new Rect();
	private RectF viewRect = new RectF();
	private final Rect textBounds = new Rect();
	private final Paint circlePaint;
	private final Paint textPaint;

	public UserTypeView(Context context) {
		this(context, null);
	}

	public UserTypeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		setBackgroundCircleColor(Color.parseColor("#e51c23"));
		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		textPaint.setAlpha(200);
		setTextColor(Color.WHITE);
		setText("师");
	}

	/**
	 * Starts at size 4 and steps by 2 until the text's width or height reaches side/√2; e.g. a 40
	 * by 40 view targets 28 each way. The paint keeps the last size measured, which is the first
	 * one to reach the target.
	 */
	private void fitTextToRect(Rect rect) {
		// Null text or a zero-sized rect returns early, leaving the paint size and textWidth as
		// they were.
		if (text == null || rect.width() == 0 || rect.height() == 0) {
			return;
		}

		float targetTextWidth = Math.round(rect.width()
				/ Math.sqrt(2));
		float targetTextHeight = Math.round(rect.height()
				/ Math.sqrt(2));
		float size = 4;
		do {
			textPaint.setTextSize(size);
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			size += 2;
		} while (textBounds.width() < targetTextWidth
				&& textBounds.height() < targetTextHeight);

		textWidth = textPaint.measureText(text);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (text != null) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, circlePaint);
			// Shifting the baseline by half of descent plus ascent, with ascent negative, centres
			// the glyphs vertically.
			canvas.drawText(text, getWidth() / 2 - textWidth / 2, getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Built from parent coordinates; fitTextToRect uses only the width and height.
		viewBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
		viewRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
		fitTextToRect(viewBounds);
	}

	public void setBackgroundCircleColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public void setText(String text) {
		// Does not refit the size or textWidth; only onSizeChanged does, so a new label keeps the
		// old measurements until the next size change.
		this.text = text;
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}
}
