/*
 * Shows a web page in a WebView with a progress bar and pull-to-refresh. The page address comes
 * from the fragment arguments, with the %email% placeholder filled from the logged-in account.
 * ProgressChromeClient reports progress, while refresh, navigation and downloads go to listener
 * classes that receive this fragment.
 */
package com.velbetor.only.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class WebViewFragment extends Fragment {

    public WebView webView;

    /**
     * Read by ProgressChromeClient to stop the spinner once a page finishes loading.
     */
    SwipeRefreshLayout refreshLayout;

    /**
     * Holds the address after placeholder replacement; it stays null when the argument was empty.
     */
    String url;

    /**
     * Stores the address under the "url" key, which onCreateView reads back from getArguments. The
     * fragment must be created here or be given the same argument bundle.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        webView = (WebView) view.findViewById(R.id.WebView);
        // The WebView cannot take focus, by key or by touch.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network and ignores cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setWebChromeClient(new ProgressChromeClient(this, progressBar));
        webView.setWebViewClient(new WebTabClient(this));

        ZenoAccount account = AccountStore.create(getContext())
                .getLoginInfo();

        // A missing or empty address leaves the WebView blank.
        String tempurl = getArguments().getString("url");
        if (!TextUtils.isEmpty(tempurl)) {
            // Every "%email%" occurrence is replaced, and the account name is used when there is
            // no email. For example, "page?u=%email%" with account name "ann" gives "page?u=ann".
            if (!TextUtils.isEmpty(account.getEmail())) {
                url = tempurl.replace("%email%", account.getEmail());
            } else {
                url = tempurl.replace("%email%", account.getAccountName());
            }
            webView.loadUrl(url);
        }

        refreshLayout.setOnRefreshListener(new WebRefreshListener(this));

        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replaces the current page with a blank one as the fragment is destroyed, so the old page
        // stops running.
        webView.loadUrl("about:blank");
    }
}
