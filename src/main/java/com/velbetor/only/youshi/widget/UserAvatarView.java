/*
 * Compound avatar view that inflates a circular image with a type badge, an online dot and a
 * new-message marker, and exposes setters for each. The new-message marker starts hidden. Each
 * setAvatarImage overload cancels any pending Picasso load into the image before setting it, so an
 * earlier network load cannot replace an image set later.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velbetor.only.youshi.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserAvatarView extends RelativeLayout {

	public CircleImageView avatarImageView;
	public UserTypeView userTypeView;
	public UserStatusView userStatusView;
	public NewMessageView newMessageView;

	public UserAvatarView(Context context) {
		this(context, null);
	}

	public UserAvatarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as root attaches the layout's children to this view, so the returned
		// view is this itself.
		View view = inflate(context,
				R.layout.custom_user_avatar_layout, this);
		avatarImageView = (CircleImageView) view.findViewById(R.id.avatarImageView);
		userTypeView = (UserTypeView) view.findViewById(R.id.userTypeView);
		userStatusView = (UserStatusView) view.findViewById(R.id.userStatusView);
		newMessageView = (NewMessageView) view.findViewById(R.id.newMessageView);
		newMessageView.setVisibility(View.GONE);
	}
	
	/**
	 * The type badge and the status dot are shown or hidden together.
	 */
	public void setUserTypeVisible(boolean visible) {
	    userTypeView.setVisibility(visible ? View.VISIBLE : View.GONE);
	    userStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Whether a tap on the avatar does anything. */
	public void setEditable(boolean editable) {
		avatarImageView.setClickable(editable);
	}

	public void setNewMessageVisible(boolean visible) {
		newMessageView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public CircleImageView getAvatarImageView() {
		return avatarImageView;
	}
	
	public UserTypeView getUserTypeView() {
	    return userTypeView;
	}

	public void setAvatarImage(int resId) {
	    Picasso.with(getContext()).cancelRequest(avatarImageView);
	    avatarImageView.setImageResource(resId);
	}
	
	public void setAvatarImage(Bitmap bitmap) {
	    Picasso.with(getContext()).cancelRequest(avatarImageView);
	    avatarImageView.setImageBitmap(bitmap);
	}

	public void setAvatarImage(String url, int resId) {
	    Picasso.with(this.getContext()).cancelRequest(avatarImageView);
		// A null or empty URL shows the resource at once; otherwise the resource serves as both
		// placeholder and error image while Picasso loads.
		if(TextUtils.isEmpty(url)) {
			avatarImageView.setImageResource(resId);
		} else {
		    Picasso.with(getContext())
		    .load(url)
		    .error(resId)
		    .placeholder(resId)
		    .into(avatarImageView);
		}
	}
	
	public void setOnLine(boolean onLine) {
	    userStatusView.setOnline(onLine);
	}
	
	public void setUserType(String userType) {
	    userTypeView.setText(userType);
	}
}
