/*
 * Chrome client that mirrors page loading on the crop screen. Below 100 percent it shows and fills
 * the progress bar, disables cropping and swaps the refresh action for cancel; at 100 it reverses
 * all three. Every call also copies the current URL into the address field.
 */
package com.velbetor.only.youshi;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebCropChromeClient extends WebChromeClient
{
	final WebCropActivity activity;

	WebCropChromeClient(WebCropActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		if (newProgress == 100)
		{
			// query.id selects a view by id and the calls chain, so a single statement can switch
			// two views.
			activity.query.id(R.id.webviewProgressBar).visibility(
					android.view.View.GONE);
			activity.query.id(R.id.action_cropwebsite).enabled(true);
			activity.query.id(R.id.action_website_cancel).visibility(
					android.view.View.GONE).id(R.id.action_refresh).visible();
		}
		else
		{
			activity.query.id(R.id.webviewProgressBar).visible()
					.getProgressBar().setProgress(newProgress);
			activity.query.id(R.id.action_cropwebsite).enabled(false);
			activity.query.id(R.id.action_website_cancel).visible().id(R.id.action_refresh).visibility(android.view.View.GONE);
		}
		activity.urlInput.setText(view.getUrl());
	}
}
