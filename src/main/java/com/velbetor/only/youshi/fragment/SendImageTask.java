/*
 * Shrinks the fragment's temporary image file in the background and then sends it as an image
 * message. The constructor creates the progress dialog, and onPreExecute shows it. doInBackground
 * calls compressImage, and onPostExecute calls sendImage, which dismisses the dialog and sends the
 * file as a group or chat message if the fragment is still attached.
 */
package com.velbetor.only.youshi.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.service.message.MessageSender;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

class SendImageTask
        extends AsyncTask<File, Void, String> {

    ProgressDialog progressDialog;
    final MessageListFragment fragment;

    SendImageTask(MessageListFragment fragment) {
        this.fragment = fragment;
        progressDialog = new ProgressDialog(fragment.getActivity());
    }

    /**
     * The File arguments are ignored. fragment.tempFile is decoded with a 960 by 960 target and
     * overwritten in place as PNG. If decoding gives null, the original path is returned
     * unchanged; only a write error returns null.
     */
    protected String compressImage(File... params) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(fragment.tempFile.toString(), 960, 960);
        String path = fragment.tempFile.getPath();
        if (bitmap != null) {
            try {
                FileOutputStream outputStream = new FileOutputStream(fragment.tempFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                // A null path tells sendImage to skip sending.
                path = null;
            }
        }
        return path;
    }

    protected void sendImage(String filePath) {
        super.onPostExecute(filePath);
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The dialog's window was already removed along with its activity.
        }
        // A detached fragment has no context, so in that case the image is not sent.
        if (fragment.isAdded()) {
            if (filePath != null) {
                // 发送图片
                MessageSender.sendImageFile(fragment.getContext(),
                        fragment.account.getFullName(),
                        fragment.account.getEmail(),
                        fragment.isGroup ? MessageType.group : MessageType.chat,
                        fragment.selfId, fragment.dstId,
                        new File(filePath));
            }
        }
    }

    @Override
    protected String doInBackground(File... params) {
        return compressImage(params);
    }

    @Override
    protected void onPostExecute(String filePath) {
        sendImage(filePath);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(fragment.getString(R.string.loading));
        progressDialog.show();
    }
}
