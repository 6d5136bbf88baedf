/*
 * Handles a failed avatar upload. Any error shows a short failure toast through the task's
 * fragment and leaves the stored account and the avatar unchanged.
 */
package com.velbetor.only.youshi.fragment;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.velbetor.only.youshi.R;

class UploadErrorListener implements Response.ErrorListener {

    final ImageUploadTask task;

    UploadErrorListener(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(task.fragment.getActivity(), R.string.uploadFailed, Toast.LENGTH_SHORT).show();
    }
}
