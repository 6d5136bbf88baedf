/*
 * On a swipe-to-refresh gesture, stops any load in progress and loads the owning fragment's stored
 * url again.
 */
package com.velbetor.only.youshi.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class WebRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final WebViewFragment owner;

    WebRefreshListener(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.webView.stopLoading();
        owner.webView.loadUrl(owner.url);
    }
}
