/*
 * Voice-message icon that switches between a static idle drawable and a looping frame animation.
 * setMsgType rebuilds both for one side of the chat. startAnimation and stopAnimation swap between
 * them, and setColor tints them.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velbetor.only.youshi.R;

/***
 * 语音动画
 */
public class ChatVoiceImageView extends ImageView {

	private int idleResId = R.drawable.ic_chat_voice_left_3;

	private int[] leftFrames = { R.drawable.ic_chat_voice_left_1,
			R.drawable.ic_chat_voice_left_2, R.drawable.ic_chat_voice_left_3 };

	private int[] rightFrames = { R.drawable.ic_chat_voice_right_1,
			R.drawable.ic_chat_voice_right_2, R.drawable.ic_chat_voice_right_3 };

	/**
	 * Starts with no frames, so startAnimation before setMsgType shows an empty animation.
	 */
	private AnimationDrawable animation = new AnimationDrawable();

	public ChatVoiceImageView(Context context) {
		super(context);
		resetIcon();
	}

	public ChatVoiceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetIcon();
	}

	public void resetIcon(){
		setImageResource(idleResId);
	}

	public void startAnimation() {
		setImageDrawable(animation);
		if (animation != null)
			animation.start();
	}

	public void stopAnimation() {
		if (animation != null)
			animation.stop();
		setImageResource(idleResId);
	}

	/**
	 * The view-level filter also applies to whatever drawable is shown later, including a new
	 * animation built by setMsgType.
	 */
	public void setColor(int color) {
		animation.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		setColorFilter(color, PorterDuff.Mode.SRC_IN);
		invalidate();
	}

	public void setMsgType(boolean isRight) {

		if (isRight) {
			idleResId = R.drawable.ic_chat_voice_left_3;
		} else {
			idleResId = R.drawable.ic_chat_voice_right_3;
		}
		
		int[] frames = isRight ? leftFrames : rightFrames;
		
		animation = new AnimationDrawable();
		for (int i = 0; i < frames.length; i++) {
			// Each of the three frames lasts the platform's short animation time.
			// setOneShot(false) makes the cycle repeat until stopAnimation.
			animation.addFrame(getResources().getDrawable(frames[i]),
					getResources().getInteger(android.R.integer.config_shortAnimTime));
		}
		animation.setOneShot(false);
		resetIcon();
	}
}
