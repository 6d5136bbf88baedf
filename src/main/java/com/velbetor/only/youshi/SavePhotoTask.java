/*
 * Writes a bitmap as a JPEG into the photo browser's image directory off the main thread, then
 * reports the outcome with a toast. doInBackground calls saveBitmap, and onPostExecute passes its
 * three-way result to showSaveResult. True means saved and added to the gallery, false means the
 * file already exists, and null means an exception occurred.
 */
package com.velbetor.only.youshi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

class SavePhotoTask extends AsyncTask<Void, Void, Boolean> {
    final Bitmap bitmap;
    final PhotoBrowserActivity activity;
    final String fileName;

    SavePhotoTask(PhotoBrowserActivity activity, String fileName, Bitmap bitmap) {
        this.activity = activity;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    protected Boolean saveBitmap(Void... params) {
        // Stays null, so any exception yields null, which showSaveResult shows as a failure.
        Boolean result = null;
        try {
            if (!this.activity.imageDir.exists()) {
                this.activity.imageDir.mkdirs();
            }
            File mFile = new File(this.activity.imageDir, this.fileName + ".jpg");
            // An existing file of the same name is left untouched. Names are built from the image
            // URL, so saving the same photo twice ends here.
            if (mFile.exists()) {
                return Boolean.valueOf(false);
            }
            mFile.createNewFile();
            FileOutputStream iStream = new FileOutputStream(mFile);
            // 100 asks for the highest JPEG quality.
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, iStream);
            iStream.flush();
            iStream.close();
            PhotoBrowserActivity.saveImageToGallery(this.activity, this.fileName, mFile.toString());
            return Boolean.valueOf(true);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    protected void showSaveResult(Boolean result) {
        super.onPostExecute(result);
        if (result == null) {
            Toast.makeText(this.activity, "图片保存失败", Toast.LENGTH_SHORT).show();
        } else if (result.booleanValue()) {
            Toast.makeText(this.activity, "图片已保存", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, "图片已存在", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveBitmap(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showSaveResult(result);
    }
}
