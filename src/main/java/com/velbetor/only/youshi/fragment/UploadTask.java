/*
 * Uploads the drawing from InteractiveOperateFragment and opens it as a shared document.
 * onPreExecute sets the view's timestamp and renders the view to a bitmap. In the background the
 * bitmap is JPEG-encoded and written to a temp file as a ShareDocumentInfo header plus the
 * deflated JPEG. That file is uploaded over FTP into a directory named by date. Progress arrives
 * as two values while compressing and one value while uploading. On success the plain JPEG is
 * stored in HttpCache under the download URL and the URL is returned for InteractiveClassActivity
 * to open.
 */
package com.velbetor.only.youshi.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.velbetor.only.youshi.InteractiveClassActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.message.ShareDocumentInfo;
import com.google.common.io.LittleEndianDataInputStream;
import com.quanelia.zenolib.util.BitmapUtils;
import com.quanelia.zenolib.util.FtpClient;
import com.quanelia.zenolib.util.HttpCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

class UploadTask extends AsyncTask<Void, Float, String> {

    final InteractiveOperateFragment fragment;
    /**
     * Rendered on the UI thread in onPreExecute and only read here in the background.
     */
    Bitmap bitmap;
    ProgressDialog progressDialog;

    UploadTask(InteractiveOperateFragment interactiveOprateFragment) {
        fragment = interactiveOprateFragment;
        progressDialog = new ProgressDialog(fragment.getActivity());
    }

    protected String uploadBitmap(Void... params) {
        try {
            String fileName = UUID.randomUUID().toString();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            // The length of the uncompressed JPEG, used as the base for the compression
            // percentage.
            int totalSize = byteArrayOutputStream.toByteArray().length;
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            byte[] tempBuffer = byteArrayOutputStream.toByteArray();
            // The archive always goes to the same name in the cache directory, and any earlier
            // file is deleted first.
            File tempFile = new File(fragment.getActivity().getCacheDir(), "temp.tmp");
            if (tempFile.exists()) {
                tempFile.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            long uploadedSize = 0L;
            byte byteType = 1;
            // Header first, then the deflated JPEG data
            ShareDocumentInfo shareDocumentInfo = new ShareDocumentInfo(fileName + ".jpg", byteType, tempBuffer.length);
            // The header carries the .jpg name and the uncompressed length. It is written before
            // the deflater wraps the stream, so it stays uncompressed.
            byte[] bytes = shareDocumentInfo.toBytes();
            fileOutputStream.write(bytes);
            // Level 8 with nowrap false produces a zlib stream with its header and checksum.
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(fileOutputStream, new Deflater(8, false));
            int progress = 0;
            for (; (progress = byteArrayInputStream.read(buffer)) != -1; ) {
                uploadedSize += progress;
                deflaterOutputStream.write(buffer, 0, progress);
                // The division is done on longs before the float conversion. For example, 1024 of
                // 3000 bytes gives 102400 / 3000 = 34, not 34.13, and the DecimalFormat round trip
                // keeps it as 34.0.
                float persent = uploadedSize * 100 / totalSize;
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                // Two values mark the compression phase. updateProgress sees a length of 2 and
                // shows the second value with the zipping message.
                publishProgress(0f, decimalFormat.parse(decimalFormat.format(persent)).floatValue());
            }
            deflaterOutputStream.flush();
            // close writes the final deflate block and trailer and closes the file stream. This
            // must happen before tempFile.length() is read for the upload.
            deflaterOutputStream.close();
            FtpClient zenoFtpClient = new FtpClient();
            String dateString = InteractiveOperateFragment.getDateString();
            // Uploads the archive as the UUID plus .zip into the directory for today's date
            // string. FtpClient reports its progress through UploadProgressListener.
            if (zenoFtpClient.setProgressListener(new UploadProgressListener(this)).upload(new LittleEndianDataInputStream(new FileInputStream(tempFile)), tempFile.length(), dateString, fileName + ".zip")) {
                // Turn the FTP upload location into the HTTP download URL
                String formatString = "ftp://cfile.uploads.example:21/UploadDataDir/%s/%s.zip";
                // The rewrite is purely textual: the port is dropped and then the scheme is
                // swapped. The date directory and UUID file name stay as they were uploaded.
                String uriString = String.format(formatString, dateString, fileName).replace("uploads.example:21", "uploads.example");
                uriString = uriString.replace("ftp://", "http://");
                // Stores the uncompressed JPEG, not the uploaded archive, in the HttpCache file
                // keyed by the Base64 of the URL string.
                File imageFile = HttpCache.getInstance(fragment.getActivity()).getFile(Base64.encodeToString(uriString.getBytes(), Base64.DEFAULT));
                FileOutputStream tempFileOutputStream = new FileOutputStream(imageFile);
                tempFileOutputStream.write(tempBuffer);
                tempFileOutputStream.flush();
                tempFileOutputStream.close();
                return uriString;
            } else {
                // A rejected upload returns null, and handleUploadResult treats that as failure.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void handleUploadResult(String result) {
        super.onPostExecute(result);
        // Cleared before anything else, so the save button can start a new task after either
        // outcome.
        fragment.uploadTask = null;
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(result)) {
            // On success under any other host activity, the dialog is dismissed and nothing more
            // happens.
            if (fragment.getActivity() instanceof InteractiveClassActivity) {
                InteractiveClassActivity activity = (InteractiveClassActivity) fragment.getActivity();
                activity.openDocument(result);
                fragment.getFragmentManager().popBackStackImmediate();
            }
        } else {
            // On failure the view is enabled again and setRecord(false) is called, so the user can
            // draw and save again.
            fragment.recordView.setEnabled(true);
            fragment.recordView.setRecord(false);
            fragment.recordView.postInvalidate();
        }
    }


    protected void updateProgress(Float... progress) {
        super.onProgressUpdate(progress);
        // Two values come from the compression loop and one from the FTP listener. For example,
        // (0, 34.0) shows the zipping text followed by 34%.
        if (progress.length == 2) {
            progressDialog.setMessage(String.format(fragment.getString(R.string.action_ziping) + "%d%%", progress[1].intValue()));
        } else {
            progressDialog.setMessage(String.format(fragment.getString(R.string.action_uploading) + "%d%%", progress[0].intValue()));
        }
    }

    // Lets the upload listener publish progress from outside this task
    void postProgress(Float... values) {
        publishProgress(values);
    }

    @Override
    protected String doInBackground(Void[] params) {
        return uploadBitmap(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleUploadResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(fragment.getString(R.string.action_uploading));
        progressDialog.show();
        // Both steps run on the UI thread before doInBackground starts. The bitmap is therefore
        // captured after the timestamp has been set.
        fragment.recordView.setTimestamp(System.currentTimeMillis());
        bitmap = BitmapUtils.viewToBitmap(fragment.recordView);
    }


    @Override
    protected void onProgressUpdate(Float[] values) {
        updateProgress(values);
    }
}
