/*
 * Records the view's measured width and height on the page's current item, then sends the page
 * through the meet controller under the current type. It has to run after layout, because a view
 * that has not been measured reports 0 for both.
 */
package com.velbetor.only.youshi;

import com.velbetor.only.youshi.widget.InteractiveClassPageView;
import com.velbetor.youshi.lib.microclass.Page;

/**
 * 开启互动课堂页面长宽测量的任务
 */

class PageMeasureRunnable implements Runnable {

    final InteractiveClassActivity activity;
    final InteractiveClassPageView view;
    final Page page;

    PageMeasureRunnable(InteractiveClassActivity activity, InteractiveClassPageView view, Page page) {
        this.activity = activity;
        this.view = view;
        this.page = page;
    }

    @Override
    public void run() {
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        page.getCurrentItem().width = measuredWidth;
        page.getCurrentItem().height = measuredHeight;
        activity.meetController.sendPage(activity.currentType, page);
    }
}
