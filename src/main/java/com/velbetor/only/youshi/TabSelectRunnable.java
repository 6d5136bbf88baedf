/*
 * Selects the given tab when run; a null tab is accepted at construction and makes the run do
 * nothing.
 */
package com.velbetor.only.youshi;

import android.support.design.widget.TabLayout;

/**
 * 选择Tab页的任务，可能设置为空
 */

class TabSelectRunnable implements Runnable {

    final InteractiveClassActivity activity;
    final TabLayout.Tab tab;

    TabSelectRunnable(InteractiveClassActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void run() {
        if (tab != null) {
            tab.select();
        }
    }
}
