/*
 * Picasso target that shows the invite avatar in InviteActivity's avatar view and passes the same
 * bitmap to applyAvatarColors. While the image is loading, and when loading fails, it falls back
 * to the bundled resourceId image.
 */
package com.velbetor.only.youshi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

/**
 * 装载头像
 */
class InviteAvatarTarget implements Target {

	final InviteActivity activity;
	final int resourceId;

	InviteAvatarTarget(InviteActivity activity, int resourceId) {
		this.activity = activity;
		this.resourceId = resourceId;
	}

	@Override
	public void onBitmapFailed(Drawable drawable) {
		// The fallback is decoded so that applyAvatarColors still gets a bitmap when no download
		// arrived.
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), resourceId);
		activity.applyAvatarColors(bmp);
		activity.avatarView.setImageResource(resourceId);
	}

	@Override
	public void onBitmapLoaded(Bitmap bmp, LoadedFrom from) {
		activity.applyAvatarColors(bmp);
		activity.avatarView.setImageBitmap(bmp);
	}

	@Override
	public void onPrepareLoad(Drawable drawable) {
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), resourceId);
		activity.applyAvatarColors(bmp);
		activity.avatarView.setImageResource(resourceId);
	}

}
