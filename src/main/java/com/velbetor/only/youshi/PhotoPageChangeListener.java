/*
 * Keeps the photo browser's toolbar in step with the pager. The save menu item is shown only while
 * the current photo's bitmap is cached, and the subtitle shows the position and the total.
 */
package com.velbetor.only.youshi;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PhotoPageChangeListener implements OnPageChangeListener {
    final PhotoBrowserActivity activity;

    PhotoPageChangeListener(PhotoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of exactly 0 means the pager rests on a page, so the cache check runs only
        // when settled and not on each scroll frame.
        if (positionOffset == 0.0f) {
            if (this.activity.query.getCachedImage((String) this.activity.images.valueAt(this.activity.viewPager.getCurrentItem())) != null) {
                this.activity.toolbar.getMenu().findItem(R.id.action_save_menu).setVisible(true);
            } else {
                this.activity.toolbar.getMenu().findItem(R.id.action_save_menu).setVisible(false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The position is 1-based: the third of five photos gives "3/5", and a null image list
        // gives a total of 0.
        this.activity.toolbar.setSubtitle((this.activity.viewPager.getCurrentItem() + 1) + "/" + (this.activity.images == null ? 0 : this.activity.images.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
