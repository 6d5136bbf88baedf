/*
 * Forwards FtpClient's upload progress to UploadTask as a single value. updateProgress shows a
 * single value as the uploading percentage.
 */
package com.velbetor.only.youshi.fragment;

import com.quanelia.zenolib.util.ProgressListener;

class UploadProgressListener implements ProgressListener {
    final UploadTask task;

    UploadProgressListener(UploadTask uploadTask) {
        task = uploadTask;
    }


    @Override
    public void onProgress(float precent) {
        task.postProgress(precent);
    }
}
