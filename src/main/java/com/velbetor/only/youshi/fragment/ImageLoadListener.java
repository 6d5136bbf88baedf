/*
 * Handles images that AQuery fetches for MicroClassRecordFragment. After the base class has
 * handled the result, it inserts the bitmap into the fragment's record view.
 */
package com.velbetor.only.youshi.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class ImageLoadListener extends BitmapAjaxCallback {
    final MicroClassRecordFragment fragment;

    ImageLoadListener(MicroClassRecordFragment microClassRecordFragment) {
        fragment = microClassRecordFragment;
    }

    @Override
    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        super.callback(url, iv, bm, status);
        // The fragment's volatile cancelled flag is set by markCancelled. Once it is set, or when
        // a load yields no bitmap, nothing is inserted.
        if (fragment.cancelled || bm == null) {
            return;
        }
        fragment.recordView.insertImage(bm);
    }
}
