/*
 * Positive-button handler for the forced update dialog. It starts DownloadFileService with the
 * download address as the "url" extra, then shows a long toast announcing the download.
 */
package com.velbetor.only.youshi.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

final class StartDownloadListener implements android.content.DialogInterface.OnClickListener {
	final String url;
	final Context context;
	StartDownloadListener(String url,Context context){
		this.url = url ;
		this.context = context ;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Both values come from the fields set at construction. A null url is passed on as a null
		// extra.
		final String downUrl = url;
		final Context mContext  = context ;
		Intent intent = new Intent();

		intent.setClass(mContext, DownloadFileService.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", downUrl);
		intent.putExtras(bundle);
		mContext.startService(intent);
		Toast.makeText(mContext, "开始下载", Toast.LENGTH_LONG).show();
	}

	}
