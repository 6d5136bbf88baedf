/*
 * Touch listener for SimpleWebViewActivity that toggles the toolbar when a touch is released. A
 * showing bar slides up and is hidden once the slide ends. A hidden bar is shown, slid back into
 * place and scheduled to hide after 3000 ms.
 */
package com.velbetor.only.youshi;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

class WebViewToolbarTouchListener implements View.OnTouchListener
{
	final SimpleWebViewActivity activity;

	WebViewToolbarTouchListener(SimpleWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
				{
					int toolbarHeight = activity.toolbar.getHeight();
					int shortAnimTime = activity.getResources().getInteger(
							android.R.integer.config_shortAnimTime);
					// hide reflects the state before this touch, so a bar that was showing is the
					// one that gets hidden.
					boolean hide = activity.getSupportActionBar().isShowing();
					if (!hide)
					{
						activity.getSupportActionBar().show();
						activity.scheduleHide(3000);
					}
					// ToolbarHideAnimatorListener gets !hide, so it hides the bar only after a
					// slide-up.
					activity.toolbar.animate()
							.translationY(hide ? -toolbarHeight : 0)
							.setDuration(shortAnimTime)
							.setListener(new ToolbarHideAnimatorListener(this, !hide));
				}
				else
				{
					// Older versions only flip the toolbar's visibility and leave the action bar's
					// state as it is.
					activity.toolbar.setVisibility(activity.getSupportActionBar().isShowing() ? View.GONE : View.VISIBLE);
				}
				break;
			}
		}
		// Returning false lets the web view still receive the touch for scrolling and clicks.
		return false;
	}
}
