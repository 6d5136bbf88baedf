/*
 * Item click listener for a URL list on the crop screen that loads the chosen entry in its web
 * view.
 */
package com.velbetor.only.youshi;

import android.view.View;
import android.widget.AdapterView;

class WebCropHistoryClickListener implements AdapterView.OnItemClickListener
{
	final WebCropActivity activity;

	WebCropHistoryClickListener(WebCropActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int index, long id)
	{
		// The cast requires the adapter's items to be Strings.
		String origin_url = (String) adapterView.getItemAtPosition(index);
		activity.webView.loadUrl(origin_url);
	}
}
