/*
 * Recompresses the image the activity has chosen, off the main thread, and then hands its path
 * back to the activity. onPreExecute shows a loading dialog, doInBackground decodes the file
 * downsampled and rewrites it in place as PNG, and onPostExecute dismisses the dialog and opens
 * the operate-picture fragment with the path. The task both reads and writes
 * activity.chosenImageFile, so that field must be set before execute is called.
 */
package com.velbetor.only.youshi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选择图片文件或拍摄之后的压缩保存处理
 */

class BitmapSaveTask extends AsyncTask<File, Void, String> {

    final InteractiveClassActivity activity;
    ProgressDialog progressDialog;

    BitmapSaveTask(InteractiveClassActivity _activity) {
        super();

        activity = _activity;
        progressDialog = new ProgressDialog(activity);
    }

    protected String saveBitmap(File... files) {
        // Decoding reads activity.chosenImageFile rather than the task's arguments, with 1024 by
        // 1024 as the requested size.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(activity.chosenImageFile.toString(), 1024, 1024);
        String compressPath = activity.chosenImageFile.getPath();
        if (bitmap != null) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(activity.chosenImageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            catch (Exception e) {
            }
        }

        // The path is returned even when decoding yields null or writing fails, so the fragment
        // still opens with the same file.
        return compressPath;
    }

    protected void finishSave(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        activity.showOperatePicFragment(result);
    }

    @Override
    protected String doInBackground(File... params) {
        return saveBitmap(params);
    }

    @Override
    protected void onPostExecute(String s) {
        finishSave(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.show();
    }
}
