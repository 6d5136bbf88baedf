/*
 * ViewPager adapter that shows one zoomable PhotoView page per URL held in a SparseArray, indexed
 * by storage order rather than by key. Each page first shows a placeholder. It then uses a cached
 * bitmap at once, or starts a network load with a progress bar and an ImageLoadCallback that
 * refreshes the activity's options menu. Pages are added to and removed from the container
 * directly, and each page's root view serves as its key object.
 */
package com.velbetor.only.youshi.view;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.velbetor.only.youshi.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {
    private SparseArray<String> imageUrls;

    /**
     * Package-private so ImageLoadCallback can reach the activity.
     */
    AppCompatActivity activity;

    public ImagePagerAdapter(SparseArray<String> imageUrls, AppCompatActivity activity) {
        this.imageUrls = imageUrls;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager instead of failing.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_youshi_image, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.imageview_backdrop);
        // valueAt treats the position as an index into the array's key-sorted entries, so keys
        // need not be contiguous; for example, keys 3 and 7 map to positions 0 and 1.
        String url = imageUrls.valueAt(position);
        photoView.setImageResource(R.drawable.default_image);

        AQuery imageQuery = new AQuery(view);
        Bitmap cache = imageQuery.getCachedImage(url);
        if (cache != null) {
            imageQuery.id(R.id.progress_bar).visibility(View.GONE);
            imageQuery.id(photoView).image(imageQuery.getCachedImage(url));
        } else {
            // The progress view is tied to this load, and default_source_pic is the fallback if
            // loading fails.
            imageQuery.id(photoView).progress(R.id.progress_bar).image(url, false, true, 0, R.drawable.default_source_pic, new ImageLoadCallback(this));
        }

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view, so identity comparison is enough.
        return view == (View) object;
    }
}
