/*
 * Decides where each navigation in a web tab goes. A load error swaps in a bundled no-network
 * page, and a "youshi-refresh:" link reloads the fragment's stored url. Links containing
 * "DoJoinConf?confid=" go to the system as a view intent. "youshi-open:" links with a known prefix
 * open the rest of the URL in SimpleWebViewActivity. Any other URL is stored as the fragment's url
 * and loaded in the same view.
 */
package com.velbetor.only.youshi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbetor.only.youshi.SimpleWebViewActivity;

class WebTabClient extends WebViewClient {
    final WebViewFragment owner;

    WebTabClient(WebViewFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The fallback page replaces the failed one, but owner.url is not changed, so a later
        // refresh still targets the page that failed.
        view.loadUrl("file:///android_asset/nonetwork_default/NoNetworkDefault.htm");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(getClass().getSimpleName(), url);
        // The reload uses owner.url rather than the current page, so a refresh link on the
        // no-network page returns to the last stored URL.
        if (url.startsWith("youshi-refresh:")) {
            view.loadUrl(owner.url);
            return true;
        } else if (url.contains("DoJoinConf?confid=")) {

            // 加入会议的链接交给系统处理
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            owner.startActivity(intent);
            return true;
        }
        // youshi-open: 前缀的链接在 SimpleWebViewActivity 中打开，前缀决定屏幕方向和两个开关参数
        if (url.startsWith("youshi-open:url=")) {
            String pageUrl = url.substring("youshi-open:url=".length());
            // Every branch passes an empty title. The flags are false,true for the plain,
            // portrait, landscape and free forms, false,false for full-*, and true,true for
            // auto-*. So "url=" and "portrait-url=" give identical calls, as do "full-url=" with
            // "full-portrait-url=" and "auto-url=" with "auto-portrait-url=".
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, false, true, SimpleWebViewActivity.Orientation.PORTRAIT));
        } else if (url.startsWith("youshi-open:full-url=")) {
            String pageUrl = url.substring("youshi-open:full-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, false, false, SimpleWebViewActivity.Orientation.PORTRAIT));
        } else if (url.startsWith("youshi-open:full-landscape-url=")) {
            String pageUrl = url.substring("youshi-open:full-landscape-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, false, false, SimpleWebViewActivity.Orientation.LANDSCAPE));
        } else if (url.startsWith("youshi-open:full-portrait-url=")) {
            String pageUrl = url.substring("youshi-open:full-portrait-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, false, false, SimpleWebViewActivity.Orientation.PORTRAIT));
        } else if (url.startsWith("youshi-open:full-free-url=")) {
            String pageUrl = url.substring("youshi-open:full-free-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, false, false, SimpleWebViewActivity.Orientation.SENSOR));
        } else if (url.startsWith("youshi-open:auto-url=")) {
            String pageUrl = url.substring("youshi-open:auto-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, true, true, SimpleWebViewActivity.Orientation.PORTRAIT));
        } else if (url.startsWith("youshi-open:auto-landscape-url=")) {
            String pageUrl = url.substring("youshi-open:auto-landscape-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, true, true, SimpleWebViewActivity.Orientation.LANDSCAPE));
        } else if (url.startsWith("youshi-open:auto-portrait-url=")) {
            String pageUrl = url.substring("youshi-open:auto-portrait-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, true, true, SimpleWebViewActivity.Orientation.PORTRAIT));
        } else if (url.startsWith("youshi-open:auto-free-url=")) {
            String pageUrl = url.substring("youshi-open:auto-free-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, true, true, SimpleWebViewActivity.Orientation.SENSOR));
        } else if (url.startsWith("youshi-open:free-url=")) {
            String pageUrl = url.substring("youshi-open:free-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, false, true, SimpleWebViewActivity.Orientation.SENSOR));
        } else if (url.startsWith("youshi-open:portrait-url=")) {
            String pageUrl = url.substring("youshi-open:portrait-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, false, true, SimpleWebViewActivity.Orientation.PORTRAIT));
        } else if (url.startsWith("youshi-open:landscape-url=")) {
            String pageUrl = url.substring("youshi-open:landscape-url=".length());
            owner.startActivity(SimpleWebViewActivity.newIntent(owner.getContext(), "", pageUrl, false, true, SimpleWebViewActivity.Orientation.LANDSCAPE));
        } else {
            // Storing the URL first makes it the target of later refreshes and "youshi-refresh:"
            // reloads. A "youshi-open:" link with an unknown prefix also ends up here and is
            // loaded as it is.
            owner.url = url;
            view.loadUrl(url);
        }
        // Returning true on every path keeps WebView from loading the URL itself. The youshi-open
        // cases therefore leave the current page in place.
        return true;
    }
}
