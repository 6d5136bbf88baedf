/*
 * AQuery bitmap callback that keeps the default handling and then asks the pager adapter's
 * activity to rebuild its options menu.
 */
package com.velbetor.only.youshi.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class ImageLoadCallback extends BitmapAjaxCallback {
    final ImagePagerAdapter adapter;

    ImageLoadCallback(ImagePagerAdapter imagePagerAdapter) {
        this.adapter = imagePagerAdapter;
    }

    @Override
    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        // Calling super keeps AQuery's default behaviour of placing the result into the ImageView.
        super.callback(url, iv, bm, status);
        // Reaches the package-private activity field of the adapter directly.
        adapter.activity.invalidateOptionsMenu();
    }
}
