/*
 * Handles the Go key on the crop screen's address field. Text that isSearchText accepts is sent to
 * a search URL; anything else loads as a URL, with http added when it has no scheme. Such URLs are
 * recorded once in the webhistory preference set, and a new entry also rebuilds the field's
 * suggestion adapter.
 */
package com.velbetor.only.youshi;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class WebCropUrlEditorListener implements TextView.OnEditorActionListener
{
	final WebCropActivity activity;

	WebCropUrlEditorListener(WebCropActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent action)
	{
		boolean handle = false;
		// Only IME_ACTION_GO with non-empty text returns true; other actions and empty input
		// return false, so the default handling runs.
		switch (actionId)
		{
			case EditorInfo.IME_ACTION_GO:
			{
				String origin_url = activity.urlInput.getText().toString();
				if (TextUtils.isEmpty(origin_url))
				{
					break;
				}
				// Search queries are loaded but never added to history.
				if (WebCropActivity.isSearchText(origin_url))
				{
					activity.webView.loadUrl("http://www.baidu.com/s?wd=" + origin_url);
				}
				else
				{
					if (!origin_url.contains("://"))
					{
						Uri.Builder builder = new Uri.Builder();
						builder.scheme("http").authority(origin_url);
						origin_url = builder.build().toString();
					}
					activity.webView.loadUrl(origin_url);
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
					// Copied because the set returned by getStringSet must not be modified in
					// place.
					Set<String> history = new HashSet<String>(pref.getStringSet("webhistory", new HashSet<String>()));
					boolean exist = false;
					for (String item : history)
					{
						if (item.equals(origin_url))
						{
							exist = true;
							break;
						}
					}
					// A URL already in the set is neither saved again nor causes the adapter to be
					// rebuilt.
					if (!exist)
					{
						history.add(origin_url);
						pref.edit().putStringSet("webhistory", history).apply();
						// HashSet order is unspecified, so the suggestions are not listed by
						// recency.
						ArrayList<String> items = new ArrayList<String>(history);
						activity.urlInput.setAdapter(new ArrayAdapter<>(activity,
								android.R.layout.simple_spinner_dropdown_item, items));
					}
				}
				handle = true;
			}
		}
		return handle;
	}
}
