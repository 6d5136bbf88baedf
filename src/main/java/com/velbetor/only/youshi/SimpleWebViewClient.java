/*
 * Web view client for SimpleWebViewActivity. It titles the toolbar with the page title and swaps
 * in a bundled no-network page when a load fails. Links with the youshi-open:, youshi-root: and
 * youshi-back: prefixes become actions instead of page loads. Each youshi-open variant starts a
 * new SimpleWebViewActivity for the URL after its prefix, with two flags and an orientation chosen
 * by the prefix; every other link loads in this same view.
 */
package com.velbetor.only.youshi;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbetor.only.youshi.SimpleWebViewActivity.Orientation;

import java.net.URLDecoder;

class SimpleWebViewClient extends WebViewClient
{
	final SimpleWebViewActivity activity;

	SimpleWebViewClient(SimpleWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		// Falls back to the app name when the page has no title.
		activity.toolbar.setTitle(TextUtils.isEmpty(view.getTitle()) ? activity.getString(R.string.app_name) : view.getTitle());
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Replaces the failed page in this view with the bundled asset page.
		activity.webView.loadUrl("file:///android_asset/nonetwork_default/NoNetworkDefault.htm");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// The undecoded URL is kept so that ordinary links load exactly as given.
		final String originalUrl = url;
		try
		{
			url = URLDecoder.decode(url, "utf-8");
			// None of these prefixes is a prefix of another, so the order of the checks does not
			// change which branch matches.
			if (url.startsWith("youshi-open:url="))
			{
				url = url.substring("youshi-open:url=".length());
				// Plain variants pass false then true, full- variants pass false and false, and
				// auto- variants pass true and true. Orientation is PORTRAIT unless the prefix
				// names landscape (LANDSCAPE) or free (SENSOR).
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, false, true, Orientation.PORTRAIT));
				return true;
			}
			else if (url.startsWith("youshi-open:full-url="))
			{
				url = url.substring("youshi-open:full-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, false, false, Orientation.PORTRAIT));
				return true;
			}
			else if (url.startsWith("youshi-open:full-landscape-url="))
			{
				url = url.substring("youshi-open:full-landscape-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, false, false, Orientation.LANDSCAPE));
				return true;
			}
			else if (url.startsWith("youshi-open:full-portrait-url="))
			{
				url = url.substring("youshi-open:full-portrait-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, false, false, Orientation.PORTRAIT));
				return true;
			}
			else if (url.startsWith("youshi-open:full-free-url="))
			{
				url = url.substring("youshi-open:full-free-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, false, false, Orientation.SENSOR));
				return true;
			}
			else if (url.startsWith("youshi-open:auto-url="))
			{
				url = url.substring("youshi-open:auto-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, true, true, Orientation.PORTRAIT));
				return true;
			}
			else if (url.startsWith("youshi-open:auto-landscape-url="))
			{
				url = url.substring("youshi-open:auto-landscape-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, true, true, Orientation.LANDSCAPE));
				return true;
			}
			else if (url.startsWith("youshi-open:auto-portrait-url="))
			{
				url = url.substring("youshi-open:auto-portrait-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, true, true, Orientation.PORTRAIT));
				return true;
			}
			else if (url.startsWith("youshi-open:auto-free-url="))
			{
				url = url.substring("youshi-open:auto-free-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, true, true, Orientation.SENSOR));
				return true;
			}
			else if (url.startsWith("youshi-open:free-url="))
			{
				url = url.substring("youshi-open:free-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, false, true, Orientation.SENSOR));
				return true;
			}
			else if (url.startsWith("youshi-open:portrait-url="))
			{
				url = url.substring("youshi-open:portrait-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, false, true, Orientation.PORTRAIT));
				return true;
			}
			else if (url.startsWith("youshi-open:landscape-url="))
			{
				url = url.substring("youshi-open:landscape-url=".length());
				activity.startActivity(SimpleWebViewActivity.newIntent(activity, "", url, false, true, Orientation.LANDSCAPE));
				return true;
			}
			else if (url.startsWith("youshi-root:"))
			{
				// Reloads the URL this activity was started with, taken from its "url" extra.
				activity.webView.loadUrl(activity.getIntent().getStringExtra("url"));
				return true;
			}
			else if (url.startsWith("youshi-back:"))
			{
				// Steps back in this view's history instead of opening anything.
				activity.webView.goBack();
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Loading here and returning true keeps every remaining navigation inside this web view.
		view.loadUrl(originalUrl);
		return true;
	}
}
