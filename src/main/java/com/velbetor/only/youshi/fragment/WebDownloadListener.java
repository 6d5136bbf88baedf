/*
 * Hands each download a WebViewFragment's page starts to another app as a VIEW intent on the URL;
 * user agent, disposition, type and length are ignored.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velbetor.only.youshi.R;

/**
 * A link in a web tab that is a download goes to an app that can fetch it, usually the browser.
 */
class WebDownloadListener implements android.webkit.DownloadListener {

    final WebViewFragment fragment;

    WebDownloadListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getContext(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }
}
