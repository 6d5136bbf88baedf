/*
 * Binds the drawer header's views found in a container: name, message, avatar and a blurred
 * background image. setAvatarUrl either shows the placeholder directly or starts a Picasso load
 * into a DrawerHeaderTarget, which reads the package-visible fields and calls blurBitmap to set
 * both avatar and background. The setters check their view for null and return this so calls can
 * be chained.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.quanelia.zenolib.util.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 侧滑页的用户信息控件
 */
public class DrawerUserHeader {

	UserAvatarView avatarView;
	private TextView nameView;
	private TextView messageView;
	ImageView backImage;
    int placeholderRes;
    Context context;
	
	/**
	 * Kept in a field because Picasso holds a Target only weakly; the field keeps it alive and
	 * lets cancelRequest find the same instance.
	 */
	private Target avatarTarget = new DrawerHeaderTarget(this);
	
	public DrawerUserHeader(View container) {
	    this.context = container.getContext();
		nameView = (TextView) container.findViewById(R.id.drawer_user_name);
		messageView = (TextView) container.findViewById(R.id.drawer_user_message);
		avatarView =  (UserAvatarView)container.findViewById(R.id.userAvatarView);
		backImage = (ImageView) container.findViewById(R.id.backImage);
		avatarView.getAvatarImageView().setBorderColor(Color.WHITE);
		avatarView.getAvatarImageView().setBorderWidth((int)DisplayUtils.dpToPx(context, 1.0F));
	}
	
	/**
	 * Runs the RenderScript intrinsic blur and copies the output back over bmp, so bmp must be
	 * mutable and four bytes per pixel to match U8_4; the intrinsic accepts a radius only in (0,
	 * 25].
	 */
	final Bitmap blurBitmap(Bitmap bmp, float radius) {
        RenderScript rs = RenderScript.create(context);
        Allocation inAlloc = Allocation.createFromBitmap(rs, bmp, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        blur.setRadius(radius);
        blur.setInput(inAlloc);
        blur.forEach(outAlloc);
        outAlloc.copyTo(bmp);
        return bmp;
    }
	
	public DrawerUserHeader setName(CharSequence name) {
		if(nameView != null) {
			nameView.setText(name);
		}
		return this;
	}
	
	public DrawerUserHeader setAvatarUrl(String avatarUrl) {
		if(avatarView != null) {
			// Set before either branch because the target's callbacks read it to draw and blur the
			// placeholder.
			placeholderRes = R.drawable.portrait;
			
			// A null or empty URL sets only the avatar; the background image is left as it was.
			if(TextUtils.isEmpty(avatarUrl)) {
				avatarView.setAvatarImage(placeholderRes);
			} else {
				// Cancels any earlier load into the same target so that it cannot land after this
				// one.
				Picasso.with(context).cancelRequest(avatarTarget);
			    Picasso.with(context)
			    .load(avatarUrl)
			    .placeholder(placeholderRes)
			    .error(placeholderRes)
			    .resizeDimen(R.dimen.drawer_user_head_width, R.dimen.drawer_user_head_width)
			    .into(avatarTarget);
			}
		}
		return this;
	}
	
	public DrawerUserHeader setOnline(boolean isOnline) {
		if(avatarView != null) {
			avatarView.setOnLine(isOnline);
		}
		return this;
	}
	
	public DrawerUserHeader setMessage(CharSequence message) {
		if(messageView != null) {
			messageView.setText(message);
		}
		return this;
	}
}
