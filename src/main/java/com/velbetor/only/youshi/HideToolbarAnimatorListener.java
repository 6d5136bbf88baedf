/*
 * Animation listener for HideToolbarRunnable that hides the support action bar only after the
 * toolbar's slide-up ends; the other callbacks do nothing.
 */
package com.velbetor.only.youshi;

import android.animation.Animator;

class HideToolbarAnimatorListener implements Animator.AnimatorListener
{
	final HideToolbarRunnable owner;

	HideToolbarAnimatorListener(HideToolbarRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{

	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		owner.activity.getSupportActionBar().hide();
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
