/*
 * Web view client for the crop screen that keeps all navigation inside its web view. It records
 * the current URL as homeUrl when a page starts and when it finishes, and refreshes navigation
 * state each time. Load errors are shown in the activity's dialog.
 */
package com.velbetor.only.youshi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebCropViewClient extends WebViewClient
{
	final WebCropActivity activity;

	WebCropViewClient(WebCropActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.homeUrl = url;
		activity.refreshNavState();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		activity.homeUrl = url;
		// Focus moves to the web view as soon as a new page starts.
		view.requestFocus();
		activity.refreshNavState();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		// The title is the numeric error code and the message is the description; the OK button
		// has no listener, so pressing it only dismisses the dialog.
		activity.dialog.setTitle(String.valueOf(errorCode));
		activity.dialog.setMessage(description);
		activity.dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				"OK", (DialogInterface.OnClickListener) null);
		activity.dialog.show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Loading here and returning true keeps links in this web view rather than passing them to
		// another app.
		view.loadUrl(url);
		return true;
	}
}
