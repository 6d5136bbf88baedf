/*
 * Opens MainActivity from the bootstrap page and then finishes the bootstrap activity, so Back
 * does not return to it.
 */
package com.velbetor.only.youshi;

import android.content.Intent;

class BootstrapRedirectRunnable implements Runnable
{
	final BootstrapPageActivity activity;

	BootstrapRedirectRunnable(BootstrapPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
