/*
 * Chat bubble layout whose background is a ChatItemDrawable showing either a flat color or a
 * scaled bitmap. setBitmap and setColor switch between these modes and resize the view to match.
 * setPressed darkens whichever mode is active, telling them apart by whether backgroundBitmap is
 * non-null.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velbetor.only.youshi.R;
import com.quanelia.zenolib.drawable.ChatItemDrawable;
import com.quanelia.zenolib.util.ColorUtils;

public class MessagePopLayout extends LinearLayout {
	
	private ChatItemDrawable drawable;
	private Bitmap backgroundBitmap;
	private int pressedColor;
	private int normalColor;

	public MessagePopLayout(Context context) {
		super(context);
		drawable = ChatItemDrawable.create((context.getResources().getColor(R.color.colorPrimary)), context);
		setBackgroundDrawable(drawable);
	}

	public MessagePopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawable = ChatItemDrawable.create(context.getResources().getColor(R.color.colorPrimary), context);
		setBackgroundDrawable(drawable);
	}
	
	 /**
	  * Multiplies the HSV value by 0.7 and keeps hue and saturation, so a value of 1.0 becomes
	  * 0.7.
	  */
	 public static int darkenColor(int color) {
	        float[] hsv = new float[3];
	        Color.colorToHSV(color, hsv);
	        hsv[2] *= 0.7f;
	        return Color.HSVToColor(hsv);
	    }
	
	public ChatItemDrawable getChatItemDrawable() {
		return drawable;
	}
	
	public void setBitmap(Bitmap bitmap) {
		
		// The width is fixed at 480 px and the height keeps the aspect ratio, so a 1000x600 bitmap
		// becomes 480x288 by integer division.
		int bitmapWidth = 480 ;
		int bitmapHeight = (bitmap.getHeight()*bitmapWidth)/bitmap.getWidth() ;
		backgroundBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
		
		drawable.setBitmap(backgroundBitmap);
		
		// The parent must be a RelativeLayout. The size comes from the drawable's bubble bounds
		// after the bitmap is set.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.height = (int) drawable.getBubbleBounds().height();
		lp.width = (int) drawable.getBubbleBounds().width();
		setLayoutParams(lp);
		
		invalidate();
	}
	
	public void setColor(int color) {
		
		// The pressed and normal shades are worked out once here, so setPressed only swaps them.
		drawable.setBitmap(null);
		
		pressedColor = (ColorUtils.darken(color, 0.35f));
		normalColor = (ColorUtils.lighten(color, 0.2f));
		drawable.setColor(normalColor);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		setLayoutParams(lp);
	}
	
	public void setFlag(ChatItemDrawable.ITEM_FLAS type) {
		drawable.setItemType(type);
		invalidate();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		if (pressed) {
			if (backgroundBitmap != null) {
				// A bitmap has no single color to swap, so it gets a MULTIPLY filter. Color mode
				// uses pressedColor, which stays 0 until setColor is called.
				drawable.setColorFilter(-6710887, PorterDuff.Mode.MULTIPLY); // 暗黑!
			} else {
				drawable.setColor(pressedColor);
			}
		} else {
			if (backgroundBitmap != null) {
				drawable.setColorFilter(null);
			} else {
				drawable.setColor(normalColor);
			}
		}

		invalidate();
	}

}
