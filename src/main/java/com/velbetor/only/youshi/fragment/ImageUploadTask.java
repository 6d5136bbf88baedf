/*
 * Uploads the fragment's imageFile as the new avatar. onPreExecute shows a progress dialog,
 * doInBackground rewrites the file off the main thread, and onPostExecute sends it with Volley.
 * The server reply then reaches UploadSuccessListener or UploadErrorListener. UserInfoFragment
 * starts it with no arguments, so the file always comes from fragment.imageFile.
 */
package com.velbetor.only.youshi.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.quanelia.zenolib.encoding.ImageEncoder;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

class ImageUploadTask extends AsyncTask<File, String, String> {

    final UserInfoFragment fragment;

    /**
     * Created in the constructor and shown in onPreExecute. It is dismissed in uploadImage before
     * the request is queued, so it does not cover the network wait.
     */
    ProgressDialog progressDialog;

    ImageUploadTask(UserInfoFragment fragment) {
        this.fragment = fragment;
        progressDialog = new ProgressDialog(fragment.getActivity());
    }

    /**
     * Decodes imageFile with 960 by 960 as the requested size and writes it back over the same
     * file as PNG at quality 100. If decoding gives null, the file is left as it was. Either way
     * the original path is returned.
     */
    protected String resizeAndSave(File... imageFiles) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(fragment.imageFile.toString(), 960, 960);
        String newFileName = fragment.imageFile.getPath();
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(fragment.imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
            }
        }
        return newFileName;
    }


    protected void uploadImage(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();

        // Reads the file at the returned path, encodes it as Base64 and sends it with the stored
        // login's user id.
        Request request = CommonWebClient.setUserHead(AccountStore.create(fragment.getActivity()).getLoginInfo().getUserId(),
                "jpg", ImageEncoder.encodeImageToBase64(result),
                new UploadSuccessListener(this), new UploadErrorListener(this)
        );
        // Volley can cancel requests by tag, so a cancel that uses this class as its tag also
        // drops this upload.
        request.setTag(ContactDetailsFragment.class);

        RequestQueueManager.getInstance(fragment.getContext()).addToRequestQueue(request);
    }

    @Override
    protected String doInBackground(File... imageFiles) {
        return resizeAndSave(imageFiles);
    }

    @Override
    protected void onPostExecute(String result) {
        uploadImage(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.setMessage(fragment.getString(R.string.loading));
        progressDialog.show();
    }
}
