/*
 * Click listener for the close button that finishes the group notification activity; the clicked
 * view is ignored.
 */
package com.velbetor.only.youshi;

import android.view.View;

/**
 * 点击关闭按鈕執行的操作
 */

class GroupNotifyCloseListener implements View.OnClickListener {

    final GroupNotifyActivity activity;

    GroupNotifyCloseListener(GroupNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
