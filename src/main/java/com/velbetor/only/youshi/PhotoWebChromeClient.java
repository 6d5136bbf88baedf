/*
 * Drives the web screen's progress bar from page load progress. At 100 the bar's visibility is set
 * to 8. Below 100, a bar at visibility 8 is set to 0 before its progress is updated.
 */
package com.velbetor.only.youshi;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PhotoWebChromeClient extends WebChromeClient {
    final SimpleWebViewActivity activity;

    PhotoWebChromeClient(SimpleWebViewActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            this.activity.progressBar.setVisibility(8);
        } else {
            if (this.activity.progressBar.getVisibility() == 8) {
                this.activity.progressBar.setVisibility(0);
            }
            this.activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
