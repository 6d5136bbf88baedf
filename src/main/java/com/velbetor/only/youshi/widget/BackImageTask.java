/*
 * Runnable that gives the pages view's current page a blank ARGB_8888 back image, sized to that
 * page's record view as measured.
 */
package com.velbetor.only.youshi.widget;

import android.graphics.Bitmap;

class BackImageTask implements Runnable {

    final InteractiveClassPagesView pagesView;

    BackImageTask(InteractiveClassPagesView pagesView) {
        super();
        this.pagesView = pagesView;
    }

    @Override
    public void run() {
        // The size is read when run executes, so the record view must already be measured; a zero
        // width or height makes createBitmap throw.
        pagesView.currentPage.recordView.setBackImage(Bitmap.createBitmap(
        		pagesView.currentPage.recordView.getMeasuredWidth(),
        		pagesView.currentPage.recordView.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
    }
}
