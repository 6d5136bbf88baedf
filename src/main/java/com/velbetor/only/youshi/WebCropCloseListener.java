/*
 * Click listener that closes the web crop screen by finishing its activity.
 */
package com.velbetor.only.youshi;

import android.view.View;

class WebCropCloseListener implements View.OnClickListener
{
	final WebCropActivity activity;

	WebCropCloseListener(WebCropActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
