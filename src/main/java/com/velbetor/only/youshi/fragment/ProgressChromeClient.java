/*
 * Mirrors WebView page-load progress onto a progress bar and ends the fragment's pull-to-refresh
 * spinner when loading completes.
 */
package com.velbetor.only.youshi.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressChromeClient extends WebChromeClient {

    final WebViewFragment fragment;

    final ProgressBar progressBar;


    ProgressChromeClient(WebViewFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            // refreshLayout is read from the fragment on each call, so it is checked before use.
            if (fragment.refreshLayout != null) {
                fragment.refreshLayout.setRefreshing(false);
            }
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
    }
}
