/*
 * Draws a chat bubble: a rounded rectangle plus a small triangular tail, on the left for RECEIVE
 * or the right for SEND, both filled by one Paint. That paint holds either a flat color or, after
 * setBitmap, a clamped bitmap shader, so the same shapes can show an image. The bounds field is
 * shared by setBitmap, onBoundsChange and draw. A bitmap sizes it to the scaled image, while any
 * later bounds change from the view overwrites it. Pressed state arrives through onStateChange and
 * darkens the base color through updatePressed.
 */
package com.quanelia.zenolib.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.quanelia.zenolib.util.ColorUtils;
import com.quanelia.zenolib.util.DisplayUtils;

/**
 * Simple rounded rect drawable
 */
public class ChatItemDrawable extends Drawable
{
	/**
	 * Corner radius goes straight to drawRoundRect in pixels, unlike the tail offsets, which are
	 * converted from dp.
	 */
	private static final float RADIUS = 18f;

	public static ChatItemDrawable create(int color, Context context)
	{
		return new ChatItemDrawable(color, context);
	}

	public enum ITEM_FLAS
	{
		RECEIVE, SEND
	}

	private final Paint paint;
	private final RectF bounds;
	private boolean pressed;
	private final Context context;
	private int color;
	private ITEM_FLAS type = ITEM_FLAS.RECEIVE;// RECEIVE代表接收的消息 SEND代表发送的消息

	public ChatItemDrawable(int color, Context context)
	{
		this.context = context;
		this.color = color;
		paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		bounds = new RectF();
	}

	/**
	 * Returns true only when the pressed flag actually flips, so onStateChange reports a redraw
	 * only then; the darkened shade is derived from color, so color must hold the current base
	 * color.
	 */
	private boolean updatePressed(boolean pressed)
	{
		if (pressed != this.pressed)
		{
			this.pressed = pressed;
			if (this.pressed)
			{
				paint.setColor(ColorUtils.darken(color, 0.15f));
			}
			else
			{
				paint.setColor(color);
			}
			invalidateSelf();
			return true;
		}
		return false;
	}

	public RectF getBubbleBounds()
	{
		return bounds;
	}

	/**
	 * Set the color of the drawable
	 */

	public void setColor(int color)
	{
		this.color = color;
		paint.setColor(color);
		// Setting a color drops any bitmap shader, so the flat color shows; this also resets
		// bounds to getBounds().
		setBitmap(null);
		invalidateSelf();
	}

	/**
	 * Set the bitmap
	 */
	public void setBitmap(Bitmap bitmap)
	{
		final Matrix matrix = new Matrix();

		if (bitmap != null)
		{
			// Target width in pixels; for example, a 700x300 bitmap scales by 0.5 to 350x150, and
			// because 150 < 200 it is scaled again by about 1.333 to roughly 467x200, then cropped
			// to 350x200.
			int finalW = 350;

			// Resize the incoming bitmap to a predetermined width
			final float scale = finalW / (float) bitmap.getWidth();
			matrix.setScale(scale, scale);
			Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			if (output.getHeight() < 200)
			{
				final float heightScale = 200 / (float) output.getHeight();
				// The matrix is reset and reused here: it first scales the height up to 200, then,
				// after another reset, crops without scaling.
				matrix.reset();
				matrix.postScale(heightScale, heightScale);
				output = Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight(), matrix, false);
				matrix.reset();
				// Crops a 350-pixel-wide strip centred horizontally, starting at (width - 350) /
				// 2, which is about 58 in the 467-pixel example.
				output = Bitmap.createBitmap(output, (output.getWidth() - 350) / 2, 0, 350, output.getHeight(), matrix, false);
			}
			final float width = output.getWidth();
			final float height = output.getHeight();

			// Bounds now follow the image size rather than the view; the next onBoundsChange
			// replaces them again.
			bounds.set(0, 0, width, height);

			BitmapShader bitmapShader = new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(bitmapShader);
		}
		else
		{
			// No bitmap, no Shader
			paint.setShader(null);

			// We have no bitmap use the size of the drawable
			bounds.set(getBounds());
		}

		invalidateSelf();
	}

	public void setItemType(ITEM_FLAS type)
	{
		this.type = type;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Tail coordinates are measured from y = 0 (tip at 18dp, base from 10dp to 26dp), not from
		// bounds.top, and the path is rebuilt on every draw.
		Path path = new Path();
		switch (type)
		{
		// The tail tip sits at x = 0, and the body starts 12dp right of bounds.left, so the tail
		// fills that gap.
		case RECEIVE:
			path.moveTo(0, DisplayUtils.dpToPx(context, 18));
			path.lineTo(DisplayUtils.dpToPx(context, 12), DisplayUtils.dpToPx(context, 10));
			path.lineTo(DisplayUtils.dpToPx(context, 12), DisplayUtils.dpToPx(context, 26));
			canvas.drawRoundRect(new RectF(bounds.left + DisplayUtils.dpToPx(context, 12), bounds.top, bounds.right, bounds.bottom), RADIUS, RADIUS, paint);
			canvas.drawPath(path, paint);
			break;
		// Mirrored tail whose base sits 0.5px inside the body's right edge, so the two shapes
		// overlap; the body here starts at x = 0, not at bounds.left.
		case SEND:
			path.moveTo(bounds.right - DisplayUtils.dpToPx(context, 12) - 0.5f, DisplayUtils.dpToPx(context, 10));
			path.lineTo(bounds.right, DisplayUtils.dpToPx(context, 18));
			path.lineTo(bounds.right - DisplayUtils.dpToPx(context, 12) - 0.5f, DisplayUtils.dpToPx(context, 26));
			canvas.drawRoundRect(new RectF(0, 0, bounds.right - DisplayUtils.dpToPx(context, 12), bounds.bottom), RADIUS, RADIUS, paint);
			canvas.drawPath(path, paint);
			break;
		default:
			break;
		}
	}

	@Override
	public int getOpacity()
	{
		// PixelFormat.TRANSLUCENT
		return -3;
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);

		// Copies the view bounds, replacing any size that setBitmap set.
		this.bounds.set(bounds);
	}

	@Override
	public boolean isStateful()
	{
		return true;
	}

	@Override
	protected boolean onStateChange(int[] stateSet)
	{
		// Only state_pressed is checked; every other state is ignored.
		boolean pressed = false;
		for (int state : stateSet)
		{
			switch (state)
			{
			case android.R.attr.state_pressed:
				pressed = true;
				break;
			}
		}

		boolean invalidateSelf = false;
		invalidateSelf |= updatePressed(pressed);

		return invalidateSelf;
	}

	@Override
	public void setAlpha(int alpha)
	{
		// Skips the redraw when alpha is unchanged.
		if (paint.getAlpha() != alpha)
		{
			paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode)
	{
		paint.setColorFilter(new PorterDuffColorFilter(color, mode));
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		paint.setColorFilter(cf);
		invalidateSelf();
	}
}
