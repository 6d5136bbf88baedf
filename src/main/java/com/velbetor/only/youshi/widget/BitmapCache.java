/*
 * LRU cache of page drawables keyed by integer, with each entry weighed by its bitmap's memory
 * rather than counted as one.
 */
package com.velbetor.only.youshi.widget;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

class BitmapCache extends LruCache<Integer, BitmapDrawable> {
    
    final InteractiveClassPageView pageView;

    BitmapCache(InteractiveClassPageView pageView, int size) {
        super(size);
        this.pageView = pageView;
    }

    @Override
    protected int sizeOf(Integer key, BitmapDrawable value) {
        return bitmapSize(key, value);
    }

    protected int bitmapSize(Integer key, BitmapDrawable value) {
        // Byte count divided by 1024, so the size given to the constructor is a budget in KB; e.g.
        // a 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes and weighs 3906.
        return value.getBitmap().getByteCount() / 1024;
    }
}
