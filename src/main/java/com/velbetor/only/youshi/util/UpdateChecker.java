/*
 * Runs a version check and shows the update dialogs that follow from it. checkUpdate queues a
 * Volley request whose reply goes to VersionResponseListener and whose failure goes to
 * UpdateErrorListener. VersionResponseListener then calls back into showUpdateDialog for a forced
 * update, or into showUpdateDialogWithSkip otherwise. checkFromMeFragment is passed unchanged as
 * the response listener's manualCheck but inverted for the error listener, so the network-error
 * toast appears only when it is false.
 */
package com.velbetor.only.youshi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestQueueManager;

public class UpdateChecker {

	public static void checkUpdate(boolean checkFromMeFragment, Context context) {
		if (!checkFromMeFragment) {
			Toast.makeText(context, R.string.app_check_update,
					Toast.LENGTH_SHORT).show();
		}
		Request request = CommonWebClient
				.getProductVersion(
						context.getApplicationInfo().packageName,
						new VersionResponseListener(context,
								checkFromMeFragment),
						new UpdateErrorListener(!checkFromMeFragment, context));
		// Tagging with the class object lets Volley's cancelAll remove pending update requests as
		// a group.
		request.setTag(UpdateChecker.class);
		RequestQueueManager.getInstance(context)
				.addToRequestQueue(request);
	}

	static void showUpdateDialog(final Context mContext, final String downUrl,
			String descp) {

		// Both Cancel and a back-press cancel kill the process, and outside touches are turned off
		// below. OK is therefore the only exit that keeps the app running.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.app_update)
				.setMessage(descp)
				.setPositiveButton(R.string.Ok,
						new StartDownloadListener(downUrl, mContext))
				.setNegativeButton(R.string.cancel, new ExitOnClickListener())
				.setCancelable(true)
				.setOnCancelListener(new ExitOnCancelListener())
				.create();

		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	
	static void showUpdateDialogWithSkip(final Context mContext,
			final boolean checkFromMeFragment, final String downUrl, String descp) {

		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.app_update)
				.setMessage(descp)
				.setPositiveButton(R.string.Ok,new StartDownloadSkipListener(checkFromMeFragment, mContext, downUrl))
				.setNegativeButton(
						checkFromMeFragment ? R.string.hulue : R.string.cancel,
						new SkipReminderClickListener(
								checkFromMeFragment, mContext))
				.setCancelable(true)
				.setOnCancelListener(
						new SkipReminderCancelListener(checkFromMeFragment,
								mContext)).create();

		alertDialog.show();
	}

}
