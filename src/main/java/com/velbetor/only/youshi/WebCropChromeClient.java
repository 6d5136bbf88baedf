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
			activity.query.a(R.id.webviewProgressBar).c(
					android.view.View.GONE);
			activity.query.a(R.id.action_cropwebsite).a(true);
			activity.query.a(R.id.action_website_cancel).c(
					android.view.View.GONE).a(R.id.action_refresh).b();
		}
		else
		{
			activity.query.a(R.id.webviewProgressBar).b()
					.c().setProgress(newProgress);
			activity.query.a(R.id.action_cropwebsite).a(false);
			activity.query.a(R.id.action_website_cancel).b().a(
					R.id.action_refresh).c(android.view.View.GONE);
		}
		activity.urlInput.setText(view.getUrl());
	}
}
