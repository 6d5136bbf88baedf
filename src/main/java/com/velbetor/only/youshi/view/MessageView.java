/*
 * LinearLayout that paints its own speech bubble behind its children: a rounded rectangle plus a
 * triangular tail, filled by one Paint. The fill color, tail side and optional drawable come from
 * ListItemStyleable.MessageView attributes. A drawable is applied later by posting a
 * MessageImageTask. setPressed darkens the fill with a color filter or a darker color, depending
 * on whether a drawable is set.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velbetor.only.youshi.ListItemStyleable;
import com.quanelia.zenolib.util.ColorUtils;
import com.quanelia.zenolib.util.DisplayUtils;

public class MessageView extends LinearLayout {

	// 气泡方向
	private int bubbleDirection;

	private int color = Color.GREEN;

	/**
	 * Tells setPressed whether image mode or color mode is active, and lets a replaced drawable be
	 * unscheduled.
	 */
	Drawable drawable;
	Paint paint; // 用来决定气泡背景色

	private Path path = new Path();
	private RectF bounds = new RectF();

	public MessageView(Context context) {
		super(context);
		initAttributes(null, 0);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	public MessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
	}

	/**
	 * A BitmapDrawable's own bitmap is returned as is. Any other drawable is rendered at its
	 * intrinsic size and then scaled so its width matches the view. Example: 200x100 in a 400 px
	 * view gives scale 2 and a 400x200 bitmap.
	 */
	final Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas drawCanvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(drawCanvas);

			// 按视图宽度缩放
			float scale = (float) getWidth() / (float) bitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		}
		return bitmap;
	}

	private void initAttributes(AttributeSet attrs, int defStyle) {

		setClickable(true);

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		final TypedArray styledAttrs = getContext()
				.obtainStyledAttributes(attrs, ListItemStyleable.MessageView, defStyle, 0);

		// If index 0 is unset the field stays Color.GREEN. setPressed restores this value when
		// released.
		color = styledAttrs.getColor(0, color); // 颜色
		paint.setColor(color);
		bubbleDirection = styledAttrs.getInt(2, 0); // 气泡方向

		if (styledAttrs.hasValue(1)) { // 背景图
			
			setDrawable(styledAttrs.getDrawable(1));
		}

		styledAttrs.recycle();
	}
	
	public void resetShader() {
		
		// The parent must be a RelativeLayout. This returns the view to wrap-content size and
		// drops any shader, so the plain color fills the bubble again.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		setLayoutParams(lp);
		
		paint.setShader(null);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		final int left = getPaddingLeft();
		final int top = getPaddingTop();
		final int right = getPaddingRight();
		final int bottom = getPaddingBottom();

		final int contentWidth = getWidth() - left - right;
		final int contentHeight = getHeight() - top - bottom;

		switch (bubbleDirection) {
		case 0:

			path.reset();

			bounds.set(left + DisplayUtils.dpToPx(getContext(), 12.0F), top, left + contentWidth, top + contentHeight);
			// The tail's y values are measured from the view's top, not from top padding. The tip
			// is at 18 dp and the base spans 10 to 26 dp, whatever the padding.
			path.moveTo(left, DisplayUtils.dpToPx(getContext(), 18.0F));
			path.lineTo(left + DisplayUtils.dpToPx(getContext(), 12.0F), DisplayUtils.dpToPx(getContext(), 10.0F));
			path.lineTo(left + DisplayUtils.dpToPx(getContext(), 12.0F) , DisplayUtils.dpToPx(getContext(), 26.0F));

			// Tail and rounded rectangle share one path and are filled together. The corner radius
			// 18 is in pixels, unlike the dp-based tail.
			path.addRoundRect(bounds, 18, 18, Path.Direction.CW);

			canvas.drawPath(path, paint);

			break;
		case 1:

			path.reset();

			bounds.set(left, top, left + contentWidth - DisplayUtils.dpToPx(getContext(), 12.0F), top + contentHeight);

			path.moveTo(left + contentWidth - DisplayUtils.dpToPx(getContext(), 12.0F), DisplayUtils.dpToPx(getContext(), 10.0F));
			path.lineTo(left + contentWidth, DisplayUtils.dpToPx(getContext(), 18.0F));
			path.lineTo(left + contentWidth - DisplayUtils.dpToPx(getContext(), 12.0F), DisplayUtils.dpToPx(getContext(), 26.0F));

			path.addRoundRect(bounds, 18, 18, Path.Direction.CW);

			canvas.drawPath(path, paint);

			break;
		}

		// The bubble is drawn before super.dispatchDraw so it stays behind the children.
		super.dispatchDraw(canvas);
	}

	public void setDrawable(Drawable drawable) {
		
		if (this.drawable != null) {
			unscheduleDrawable(this.drawable);
		}
		
		this.drawable = drawable;
		
		// A missing or sizeless drawable falls back to the plain fill at once. Otherwise the work
		// is posted to run after the current message.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {

			paint.setShader(null);
			invalidate();
			
		} else {
			
			post(new MessageImageTask(this));
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed) {
			if (drawable != null) {
				paint.setColorFilter(new PorterDuffColorFilter(-6710887, PorterDuff.Mode.MULTIPLY)); // 暗黑!
			} else {
				// Color mode darkens the configured color by 0.35, and release restores it. Image
				// mode toggles the fixed MULTIPLY filter instead.
				paint.setColor(ColorUtils.darken(color, 0.35f));
			}
		} else {
			if (drawable != null) {
				paint.setColorFilter(null);
			} else {
				paint.setColor(color);
			}
		}

		invalidate();

		super.setPressed(pressed);
	}
}
