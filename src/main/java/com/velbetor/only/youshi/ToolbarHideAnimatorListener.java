/*
 * Animation listener for WebViewToolbarTouchListener that hides the support action bar when a
 * toolbar slide-up ends. When show is true, as for the slide-down, it leaves the bar alone.
 */
package com.velbetor.only.youshi;

import android.animation.Animator;

class ToolbarHideAnimatorListener implements Animator.AnimatorListener
{
	final WebViewToolbarTouchListener owner;
	/**
	 * The touch listener passes the negation of its hide decision here.
	 */
	final boolean show;

	ToolbarHideAnimatorListener(WebViewToolbarTouchListener owner, boolean show)
	{
		this.owner = owner;
		this.show = show;
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{

	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		if (!show)
		{
			owner.activity.getSupportActionBar().hide();
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{

	}

	@Override
	public void onAnimationStart(Animator animation)
	{

	}
}
