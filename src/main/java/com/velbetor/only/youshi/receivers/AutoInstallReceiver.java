/*
 * Broadcast receiver for download-complete events. It acts only on the download id stored in
 * default shared preferences under the app_name string key. If that download succeeded and left a
 * non-empty file, it clears the stored id and launches the package installer on the file.
 */
package com.velbetor.only.youshi.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velbetor.only.youshi.R;

import java.io.File;

public class AutoInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The two fallbacks differ (-1 for the extra, -10 for the preference), so a missing extra
        // never matches a missing stored id.
        long downloadId = sharedPrefs.getLong(context.getString(R.string.app_name), -10);
        if(downloadId == extraDownloadId) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if(c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Removing the stored id before installing means later broadcasts for the same
                    // download no longer match.
                    sharedPrefs.edit().remove(context.getString(R.string.app_name)).commit();
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri uri = Uri.parse(uriString);
                    File download = new File(uri.getPath());
                    if(download != null && download.length() > 0 && download.exists() && download.isFile()) {
                        Intent promptInstall = new Intent();
                        // NEW_TASK is required because the activity is started from a receiver
                        // context rather than an Activity.
                        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        promptInstall.setAction(Intent.ACTION_VIEW);
                        promptInstall.setDataAndType(Uri.fromFile(download), "application/vnd.android.package-archive");
                        context.startActivity(promptInstall);
                    }
                }
                c.close();
            }
        }
    }

}
