/*
 * Saves the colour-change fragment's edited picture and closes the activity with its path.
 * onPreExecute shows a non-cancelable dialog and renders imageView to a bitmap on the UI thread.
 * doInBackground writes that bitmap as a quality-100 JPEG to the fragment's imageFile.
 * onPostExecute dismisses the dialog and, if the write succeeded, returns the path as the activity
 * result.
 */
package com.velbetor.only.youshi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velbetor.only.youshi.R;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.FileOutputStream;

class SaveBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    final PicEditColorChangeFragment fragment;
    ProgressDialog progressDialog;
    /**
     * Captured on the UI thread in onPreExecute, so the background step only compresses and writes
     * it.
     */
    Bitmap bitmap;

    SaveBitmapTask(PicEditColorChangeFragment PicEditColorChangeFragment) {
        fragment = PicEditColorChangeFragment;
        progressDialog = new ProgressDialog(fragment.getActivity());
    }

    protected Bitmap saveBitmap(Void... params) {
        try {
            if (bitmap != null) {
                FileOutputStream fileOutputStream = new FileOutputStream(fragment.imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means nothing was saved, either because no bitmap was rendered or because writing
        // threw. The activity then stays open.
        return null;
    }

    protected void onSaveFinished(Bitmap o) {
        super.onPostExecute(o);
        progressDialog.dismiss();
        if (o != null) {
            // -1 is Activity.RESULT_OK. The caller reads the saved file's absolute path from the
            // "filepath" extra.
            fragment.getActivity().setResult(-1, new Intent().putExtra("filepath", fragment.imageFile.getAbsolutePath()));
            fragment.getActivity().finish();
        }
    }

    @Override
    protected Bitmap doInBackground(Void[] params) {
        return saveBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap o) {
        onSaveFinished(o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setCancelable(false);
        progressDialog.setMessage(fragment.getString(R.string.loading));
        progressDialog.show();
        bitmap = BitmapUtils.viewToBitmap(fragment.imageView);
    }

}
