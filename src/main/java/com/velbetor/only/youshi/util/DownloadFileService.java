/*
 * IntentService that downloads a file from the "url" extra to the external Download directory,
 * shows its progress in a custom notification and then opens the package installer on it.
 * onHandleIntent runs on the worker thread. It registers a DownloadEntry in the downloads map,
 * starts a DownloadProgressUpdater on the main-thread handler, and calls downloadFile, which
 * blocks while writing progress into the entry. When downloadFile returns, whether or not it
 * succeeded, the updater is removed and the notification cancelled.
 */
package com.velbetor.only.youshi.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.velbetor.only.youshi.AboutActivity;
import com.velbetor.only.youshi.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;

public class DownloadFileService extends IntentService {
    
    @SuppressWarnings("unused")
    private static final String TAG = DownloadFileService.class.getSimpleName();
    NotificationManager notificationManager;
    /**
     * Keyed by entry id. Entries are only added in this class, so ids keep rising for the life of
     * the service instance.
     */
    SparseArray<DownloadEntry> downloads = new SparseArray<DownloadEntry>();
    /**
     * Created when the service is constructed, so it posts to the main thread, not to the
     * IntentService worker.
     */
    Handler handler = new Handler();
   
    public static BigDecimal scale(float v, int scale) {
        // Going through Float.toString keeps binary float noise out of the BigDecimal. For
        // example, 33.333332f becomes 33.33 with half-up rounding.
        BigDecimal tmp = new BigDecimal(Float.toString(v));
        return tmp.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public DownloadFileService() {
        super("com.velbetor.download");

    }

    protected void downloadFile(int entryId, String urls, File toFile) {
        if (toFile.exists()) {
            toFile.delete();
        }
        try {
            String url = URLEncoder.encode(urls, "utf-8");
            url = url.replaceAll("\\+", "%20");
            url = url.replaceAll("%3A", ":");
            url = url.replaceAll("%2F", "/");
            url = url.replaceAll("%3F", "?");
            url = url.replaceAll("%3D", "=");
            url = url.replaceAll("%26", "&");
            url = url.replaceAll("%23", "#");
            url = url.replaceAll("%25", "%");
            OkHttpClient client = new OkHttpClient();
            Request req = new Request.Builder().url(url).build();
            Response response = client.newCall(req).execute();
            // A missing Content-Length gives -1: the body is still saved, but progress stays at 0.
            // A length of 0 skips both the writing and the install prompt.
            long totalLength = Long.valueOf(response.header("Content-Length", "-1"));
            int rc;
            int dsc = 0;
            if (totalLength != 0) {
                // Go!
                InputStream in = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(toFile);
                byte[] tmp = new byte[1024];
                while ((rc = in.read(tmp)) != -1) {
                    dsc += rc;
                    fos.write(tmp, 0, rc);
                    DownloadEntry entry = downloads.get(entryId);
                    if (entry != null && totalLength > 0) {
                        // For example, 512000 of 1024000 bytes gives 50.0.
                        float percent = dsc * 100f / (float) totalLength;
                        entry.progress = scale(percent, 2).floatValue();
                    }
                }
                // Done, start to install.
                Intent promptInstall = new Intent();
                promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                promptInstall.setAction(Intent.ACTION_VIEW);
                promptInstall.setDataAndType(Uri.fromFile(toFile),
                        "application/vnd.android.package-archive");
                startActivity(promptInstall);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure removes the partial file.
            if (toFile.exists()) {
                toFile.delete();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String url = intent.getExtras().getString("url");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Deleted Intent
        Intent delIntent = new Intent(this, AboutActivity.class);
        // The delete intent opens AboutActivity when the user dismisses the notification.
        int requestId = 0;
        int flags = 0;
        PendingIntent deletedIntent = PendingIntent.getActivity(this, requestId,
                delIntent, flags);

        // Update for notification
        // Get the layout for our notification view
        RemoteViews rViews = new RemoteViews(getPackageName(), R.layout.downloadfile_layout);

        int id = 0;
        int max = 100;
        int progress = 0;
        boolean indeter = false;
        rViews.setProgressBar(R.id.progressBar, max, progress, indeter);
        Notification builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher).setDeleteIntent(deletedIntent)
                .setContent(rViews)
                .setTicker(getString(R.string.download_now))
                .setWhen(System.currentTimeMillis()).build();

        // The id is the number of entries so far. It doubles as the notification id and the
        // file-name suffix: 0 gives youshi.apk and 1 gives youshi1.apk.
        id = downloads.size();
        DownloadEntry entry = new DownloadEntry(this);
        entry.entryId = id;
        entry.remoteViews = rViews;
        entry.notification = builder;
        downloads.put(id, entry);

        DownloadProgressUpdater progressUpdater = new DownloadProgressUpdater(this, id);
        handler.post(progressUpdater);
        notificationManager.notify(id, builder);

        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
        File fileDir = new File(sdcard);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File file = new File(fileDir, String.format("youshi%s.apk",
                (id == 0 ? "" : String.valueOf(id))));
        Log.v("devtag", entry.toString());
        downloadFile(id, url, file);
        handler.removeCallbacks(progressUpdater);
        notificationManager.cancel(id);
    }
}
