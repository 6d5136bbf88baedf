/*
 * Converts the fragment's source bitmap off the main thread, according to which format view was
 * clicked. On the main thread it then shows the result, moves the selected state from the
 * previously selected format view to the clicked one, records the new id and clears the fragment's
 * reference to the task.
 */
package com.velbetor.only.youshi.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.velbetor.only.youshi.R;

/**
 * Shows the picture in the clicked format: tv the original, tv1 grey, tv2 black and white at the
 * threshold bar's value. The clicked view becomes the selected format.
 */
class FormatConvertTask extends AsyncTask<Void, Void, Bitmap> {

    final PicEditColorChangeFragment fragment;
    final View view;
    final int threshold;

    FormatConvertTask(PicEditColorChangeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
        // The threshold is read on the main thread when the task is built, so later moves of the
        // bar do not affect this run.
        this.threshold = fragment.thresholdBar.getProgress();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // The clicked view's id picks the conversion; the view object itself is only read here,
        // not changed.
        switch (view.getId()) {
            case R.id.tv1:
                return fragment.convertFormat(fragment.sourceBitmap, PicEditColorChangeFragment.FormatType.GRAY);
            case R.id.tv2:
                return fragment.convertFormat(fragment.sourceBitmap, PicEditColorChangeFragment.FormatType.WB, threshold);
            default:
                // tv, and any other id, returns the source bitmap unchanged without converting it.
                return fragment.sourceBitmap;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        fragment.imageView.setBackImage(bitmap);
        // With no fragment view, the old selection is not cleared, but the new view is still
        // selected.
        View root = fragment.getView();
        if (root != null) {
            root.findViewById(fragment.selectedFormatId).setSelected(false);
        }
        view.setSelected(true);
        // Recording the id lets the next run find and deselect this view.
        fragment.selectedFormatId = view.getId();
        // Drops the fragment's reference to this task once its result has been shown.
        fragment.convertTask = null;
    }
}
