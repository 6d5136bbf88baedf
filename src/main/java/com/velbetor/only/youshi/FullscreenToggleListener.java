/*
 * Click listener that toggles the fullscreen activity's app bar and bottom controls together with
 * the support action bar. When the bar is showing, both views slide off screen; when it is hidden,
 * both slide back. Reshowing the bar also schedules it to hide again.
 */
package com.velbetor.only.youshi;

import android.os.Build;
import android.view.View;

class FullscreenToggleListener implements View.OnClickListener
{
	final FullscreenActivity activity;

	FullscreenToggleListener(FullscreenActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// Raising both views keeps them drawn above the content they slide over.
		activity.appBarLayout.bringToFront();
		activity.controlsView.bringToFront();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			// Both translations use the controls height. With 120 px and the bar showing, the app
			// bar moves to -120 and the controls to +120; with the bar hidden, both return to 0.
			int controlsHeight = activity.controlsView.getHeight();

			int shortAnimTime = activity.getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			activity.appBarLayout.animate()
					.translationY(activity.getSupportActionBar().isShowing() ? -controlsHeight : 0)
					.setDuration(shortAnimTime);
			activity.controlsView.animate()
					.translationY(activity.getSupportActionBar().isShowing() ? controlsHeight : 0)
					.setDuration(shortAnimTime);
		}
		else
		{
			activity.appBarLayout.setVisibility(activity.getSupportActionBar().isShowing() ? View.GONE : View.VISIBLE);
			activity.controlsView.setVisibility(activity.getSupportActionBar().isShowing() ? View.GONE : View.VISIBLE);
		}

		// The animations above read isShowing before this toggle, so they always move toward the
		// state set here.
		if (!activity.getSupportActionBar().isShowing())
		{
			activity.getSupportActionBar().show();
			// Passing 3000 to scheduleHideControls queues the newly shown bar to hide again.
			activity.scheduleHideControls(3000);
		}
		else
		{
			activity.getSupportActionBar().hide();
		}
	}
}
