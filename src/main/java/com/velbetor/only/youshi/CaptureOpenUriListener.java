/*
 * Dialog button listener that opens a scanned URI with whatever app handles ACTION_VIEW for it.
 * When no app can handle it, a toast is shown and a new scan starts.
 */
package com.velbetor.only.youshi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class CaptureOpenUriListener implements DialogInterface.OnClickListener
{
	final CaptureActivity activity;
	final String uri;

	CaptureOpenUriListener(CaptureActivity activity, String uri)
	{
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			Uri uri = Uri.parse(this.uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// Only this failure path restarts scanning here; when an app opens the URI, startScan
			// is not called.
			Toast.makeText(activity, R.string.no_app_found, Toast.LENGTH_SHORT).show();
			activity.startScan();
		}
	}
}
