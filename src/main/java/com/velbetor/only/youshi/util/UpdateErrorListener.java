/*
 * Shows a short network-error toast when the version request fails, only if manualCheck is true.
 * UpdateChecker passes the inverse of checkFromMeFragment here. The error itself is ignored.
 */
package com.velbetor.only.youshi.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.only.youshi.R;

final class UpdateErrorListener implements Response.ErrorListener {
	final boolean manualCheck;
	final Context context ;

	UpdateErrorListener(boolean manualCheck, Context context) {
		this.manualCheck = manualCheck;
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (manualCheck) {
			Toast.makeText(context, R.string.error_network,
					Toast.LENGTH_SHORT).show();
		}
	}
}
