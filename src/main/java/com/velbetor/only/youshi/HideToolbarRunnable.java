/*
 * Hides the web view screen's toolbar by sliding it up by its own height.
 * HideToolbarAnimatorListener then hides the action bar once the slide has finished.
 */
package com.velbetor.only.youshi;

import android.os.Build;
import android.view.View;

class HideToolbarRunnable implements Runnable
{
	final SimpleWebViewActivity activity;

	HideToolbarRunnable(SimpleWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			int toolbarHeight = activity.toolbar.getHeight();
			int shortAnimTime = activity.getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			activity.toolbar.animate()
					.translationY(-toolbarHeight)
					.setDuration(shortAnimTime)
					.setListener(new HideToolbarAnimatorListener(this));
		}
		else
		{
			// Without view animation, this only flips the toolbar's visibility from the action
			// bar's state and leaves the action bar itself unchanged.
			activity.toolbar.setVisibility(activity.getSupportActionBar().isShowing() ? View.GONE : View.VISIBLE);
		}
	}
}
