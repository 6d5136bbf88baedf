/*
 * A BitmapDrawable that recolors its visible pixels with one color through a SRC_IN color filter.
 * Both factories decode a resource bitmap and then set the tint color, which is applied at once
 * for the current state. When tint is non-null, applyTint picks that list's color for the state
 * and falls back to tintColor.
 */
package com.quanelia.zenolib.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that has a tint color
 */
public class TintedBitmapDrawable extends BitmapDrawable
{
	public static TintedBitmapDrawable createWithColor(Resources res, int resId, int color)
	{
		final TintedBitmapDrawable dr = new TintedBitmapDrawable(res, BitmapFactory.decodeResource(res, resId, null));
		dr.setTintColor(color);
		return dr;
	}

	public static TintedBitmapDrawable createWithColorResource(Resources res, int resId, int colorId)
	{
		final TintedBitmapDrawable dr = new TintedBitmapDrawable(res, BitmapFactory.decodeResource(res, resId, null));
		dr.setTintColor(res.getColor(colorId));
		return dr;
	}

	private final Resources resources;
	private int tintColor;
	private ColorStateList tint;

	public TintedBitmapDrawable(Resources resources, Bitmap bitmap)
	{
		super(resources, bitmap);
		this.resources = resources;
	}

	public void setTintColor(int color)
	{
		tintColor = color;
		applyTint(getState());
		invalidateSelf();
	}

	@Override
	public boolean isStateful()
	{
		return (tint != null && tint.isStateful()) || super.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] stateSet)
	{
		// With a tint list, every state change reapplies the filter and reports a change.
		if (tint != null)
		{
			applyTint(stateSet);
			return true;
		}
		return super.onStateChange(stateSet);
	}

	private void applyTint(int[] stateSet)
	{
		// SRC_IN keeps the bitmap's alpha and replaces its color, so transparent areas stay
		// transparent.
		int tintColor = tint == null ? this.tintColor : tint.getColorForState(stateSet, this.tintColor);
		setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
	}
}
