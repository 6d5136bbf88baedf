/*
 * Draws a round progress indicator. In mode 1 it draws a pie split into a progress wedge and a
 * background wedge; in mode 2 it draws a full background circle; in every mode it draws a smaller
 * centre circle and optional text. setProgress switches to mode 1, stores the value as text and
 * fits the text size to the current bounds, and onBoundsChange refits that text. mode starts at 0,
 * so until setProgress runs only the centre circle is drawn. View states darken the centre color
 * while pressed and drop all paints to 30% alpha when the view is not enabled.
 */
package com.quanelia.zenolib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quanelia.zenolib.util.ColorUtils;

/**
 * A Drawable used to display progress.
 */
public class CircleProgressDrawable extends Drawable
{
	static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

	private final RectF bounds = new RectF();

	private boolean pressed;
	private boolean enabled = true;

	// state props
	private int color;
	/**
	 * 0 draws only the centre circle, 1 draws the progress pie, and 2 draws a full background
	 * circle.
	 */
	private int mode;
	float fraction;
	/**
	 * Fraction of the circle to fill, computed as value / 100; for example, 25 gives 0.25.
	 */
	private float sweep;
	private int progress;

	private String text;
	private float textWidth;
	private float textHeight;
	private final Rect textBounds = new Rect();

	private final Paint progressPaint = new Paint();
	private final Paint backgroundPaint;
	private final Paint centerPaint;
	private final Paint textPaint;

	public CircleProgressDrawable()
	{
		progressPaint.setAntiAlias(true);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);

		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
	}

	@Override
	public boolean isStateful()
	{
		return true;
	}

	private boolean updatePressed(boolean pressed)
	{
		if (pressed != this.pressed)
		{
			this.pressed = pressed;
			if (this.pressed)
			{
				centerPaint.setColor(ColorUtils.darken(color, 0.15f));
			}
			else
			{
				centerPaint.setColor(color);
			}
			invalidateSelf();
			return true;
		}
		return false;
	}

	/**
	 * Disabling sets alpha to Math.round(255 * 0.3f), which is 77; enabling restores 255.
	 */
	private boolean updateEnabled(boolean enabled)
	{
		if (enabled != this.enabled)
		{
			this.enabled = enabled;
			if (this.enabled)
			{
				setAlpha(255);
			}
			else
			{
				setAlpha(Math.round(255 * 0.3f));
				reset();
			}
			invalidateSelf();
			return true;
		}
		return false;
	}

	private void updateTextSize()
	{
		final Rect bounds = getBounds();

		// Bails out when there is no text or the bounds are empty; onBoundsChange retries once a
		// size exists.
		if (text == null || bounds.width() == 0 || bounds.height() == 0)
		{
			return;
		}

		// Texts of at most two characters are limited to 47.85% of the bounds, longer ones to
		// 65.25%; for example, "42" in a 100x100 box must stay under 48x48.
		final float scale = text.length() <= 2 ? 0.4785f : 0.65250003f;

		final int maxTextWidth = Math.round(bounds.width() * scale);
		final int maxTextHeight = Math.round(bounds.height() * scale);
		float textStep = 2.0f;
		float textSize = 4.0f;

		// grow the text until it no longer fits inside the circle
		do
		{
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			textSize += textStep;
		}
		while (textBounds.width() < maxTextWidth && textBounds.height() < maxTextHeight);

		// The advance width centres the text horizontally, while the glyph-bounds height centres
		// it vertically in draw.
		textWidth = textPaint.measureText(text);
		textHeight = textBounds.height();
	}

	private boolean isEnabled()
	{
		return enabled;
	}

	public void reset()
	{
	}

	public void setBackgroundColor(int backgroundColor)
	{
		backgroundPaint.setColor(backgroundColor);
		invalidateSelf();
	}

	public void setColor(int color)
	{
		this.color = color;
		centerPaint.setColor(color);
		invalidateSelf();
	}

	public boolean isIndeterminate()
	{
		return false;
	}

	public void setProgressColor(int progressColor)
	{
		progressPaint.setColor(progressColor);
		invalidateSelf();
	}

	public void setTextColor(int textColor)
	{
		textPaint.setColor(textColor);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas)
	{
		bounds.set(getBounds());

		if (mode == 1)
		{
			// With sweep 0.25 the angle is 90, so progress runs clockwise from 12 o'clock for 90°
			// and the background covers the remaining 270°.
			float angle = 360.0f * sweep;
			canvas.drawArc(bounds, -90.0f + angle, 360.0f - angle, true, backgroundPaint);
			canvas.drawArc(bounds, -90.0f, angle, true, progressPaint);
		}
		else if (mode == 2)
		{
			final float backgroundRadius = bounds.height() * 0.5f;
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), backgroundRadius, backgroundPaint);
		}

		// The centre radius is 0.435 of the height against the pie's 0.5, leaving a ring 0.065 ×
		// height wide.
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() * 0.435f, centerPaint);

		if (text != null)
		{
			// Adding half the text height to centerY puts the baseline so the glyphs sit
			// vertically centred.
			canvas.drawText(text, bounds.centerX() - (textWidth / 2), bounds.centerY() + (textHeight / 2), textPaint);
		}
	}

	public void setProgress(int value)
	{
		// In mode 1, a repeated call with the same value does nothing; otherwise it switches to
		// mode 1.
		if (mode != 1 || progress != value)
		{
			if (isIndeterminate())
			{
				reset();
			}

			progress = value;
			mode = 1;
			text = String.valueOf(value);
			updateTextSize();
			// The value is not clamped, so the arc angle follows value directly.
			float fraction = value / 100.0f;
			this.fraction = fraction;
			this.sweep = fraction;

			invalidateSelf();

			if (isEnabled())
			{
			}
		}
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSPARENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);

		if (text != null)
		{
			updateTextSize();
		}
	}

	@Override
	protected boolean onStateChange(int[] stateSet)
	{
		// Enabled counts only when state_enabled is present, so an empty state set is treated as
		// disabled.
		boolean enabled = false;
		boolean pressed = false;
		for (int state : stateSet)
		{
			switch (state)
			{
				case android.R.attr.state_enabled:
					enabled = true;
					break;
				case android.R.attr.state_pressed:
					pressed = true;
					break;
			}
		}

		boolean invalidateSelf = false;
		invalidateSelf |= updatePressed(pressed);
		invalidateSelf |= updateEnabled(enabled);

		return invalidateSelf;
	}

	@Override
	public void setAlpha(int alpha)
	{
		// No invalidateSelf here; updateEnabled calls it after setting alpha.
		progressPaint.setAlpha(alpha);
		backgroundPaint.setAlpha(alpha);
		centerPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		progressPaint.setColorFilter(cf);
		backgroundPaint.setColorFilter(cf);
		centerPaint.setColorFilter(cf);
		textPaint.setColorFilter(cf);
	}
}
