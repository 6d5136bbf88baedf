/*
 * In-app browser whose toolbar buttons and address box drive a WebView. Refresh loads the home
 * page, cancel stops loading, and back and forward walk the history. The address box suggests
 * saved history entries. The crop button starts a single ScreenshotTask. When a later activity
 * returns RESULT_OK, the path of cropFile goes back to the caller under the filepath extra.
 */
package com.velbetor.only.youshi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class WebCropActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Case-insensitive match for text that already starts with an http, https or file URL scheme,
     * or with inline, data, about or javascript. It also matches text with a colon before an at
     * sign.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    String homeUrl = "http://school.example/index.aspx";


    AQuery query;
    AutoCompleteTextView urlInput;
    WebView webView;
    File cropFile;
    AlertDialog dialog;
    ProgressDialog progressDialog;
    ScreenshotTask cropTask;

    private TextView.OnEditorActionListener editorActionListener = new WebCropUrlEditorListener(this);
    private WebChromeClient chromeClient = new WebCropChromeClient(this);
    private WebViewClient viewClient = new WebCropViewClient(this);


    /**
     * Returns true only for non-blank text that neither Patterns.WEB_URL nor URL_PATTERN accepts
     * after normalizing. For example, "cats and dogs" counts as search text, while "example.com"
     * does not.
     */
    public static boolean isSearchText(String url) {
        String trimmedUrl = WebCropActivity.normalizeUrl(url).trim();
        return !TextUtils.isEmpty(trimmedUrl) &&
                !android.util.Patterns.WEB_URL.matcher(trimmedUrl).matches() &&
                !URL_PATTERN.matcher(trimmedUrl).matches();
    }

    /**
     * Lower-cases the scheme of the URL and adds missing slashes after an
     * "http:" or "https:" scheme.
     */
    public static String normalizeUrl(String url) {
        // With no colon, schemeIndex is -1 and the loop below is skipped.
        int schemeIndex = url.indexOf(':');
        boolean schemePrefixLowerCase = true;
        // The scheme is lower-cased only when every character before the colon is a letter and at
        // least one is upper case. For example, "HTTP:x" becomes "http:x", while "a1:b" stays as
        // is because the loop stops at the digit.
        for (int n = 0; n < schemeIndex; n++) {
            char ch = url.charAt(n);
            if (!Character.isLetter(ch)) {
                break;
            }
            schemePrefixLowerCase &= Character.isLowerCase(ch);
            if (n == schemeIndex - 1 && !schemePrefixLowerCase) {
                url = url.substring(0, schemeIndex).toLowerCase() + url.substring(schemeIndex);
            }
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (!url.startsWith("http:/") && !url.startsWith("https:/")) {
                    url = url.replaceFirst(":", "://");
                } else {
                    url = url.replaceFirst("/", "//");
                }
            }
        }
        return url;
    }

    /**
     * Goes back one page when the WebView has history and reports whether it did; onBackPressed
     * uses the default behaviour only when this returns false.
     */
    private boolean disablePermanentMenuKey() {
        boolean foregroundTabWantsFullScreen = false;
        if (webView.canGoBack()) {
            webView.goBack();
            foregroundTabWantsFullScreen = true;
        }
        return foregroundTabWantsFullScreen;
    }

    /**
     * Enables the back and forward buttons only while the WebView can move in that direction.
     */
    final void refreshNavState() {
        query.id(R.id.action_back).enabled(webView.canGoBack());
        query.id(R.id.action_forward).enabled(webView.canGoForward());
    }

    private boolean goForward() {
        boolean foregroundTabWantsFullScreen = false;
        if (webView.canGoForward()) {
            webView.goForward();
            foregroundTabWantsFullScreen = true;
        }
        return foregroundTabWantsFullScreen;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.website_layout;
    }

    @Override
    protected void onSetupViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onSetupViews();
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new WebCropCloseListener(this));
        query = new AQuery(this);
        query.id(R.id.action_refresh).clicked(this);
        query.id(R.id.action_cropwebsite).clicked(this);
        query.id(R.id.action_website_cancel).clicked(this);
        query.id(R.id.action_forward).clicked(this);
        query.id(R.id.action_back).clicked(this);
        urlInput = (AutoCompleteTextView) findViewById(R.id.websiteET);
        // Suggestions appear after a single typed character.
        urlInput.setThreshold(1);
        urlInput.setOnEditorActionListener(editorActionListener);
        webView = (WebView) findViewById(R.id.webview);
        // The WebView cannot take focus, so keyboard focus stays with the address box.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        dialog = new AlertDialog.Builder(this).create();
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        // Optional HTML passed in the content extra is shown with a fixed base URL, so its
        // relative links resolve against that address.
        if (getIntent().hasExtra("content")) {
            webView.loadDataWithBaseURL("http://library.school.example", getIntent().getStringExtra("content"), "text/html", "utf-8", "");
        }
        // Saved history is a string set, so the suggestions hold no duplicates and come in no
        // defined order.
        Set<String> set = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getStringSet("webhistory", new HashSet<String>());
        ArrayList<String> historyList = new ArrayList<>(set);
        urlInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, historyList));
        urlInput.setOnItemClickListener(new WebCropHistoryClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, cropFile must already be set; its path goes back under filepath and this
        // screen closes.
        if (resultCode == RESULT_OK) {
            String path = cropFile.getPath();
            setResult(RESULT_OK, new Intent().putExtra("filepath", path));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!disablePermanentMenuKey()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_refresh:
                webView.loadUrl(homeUrl);
                break;
            case R.id.action_website_cancel:
                webView.stopLoading();
                break;
            case R.id.action_back:
                disablePermanentMenuKey();
                break;
            case R.id.action_forward:
                goForward();
                break;
            case R.id.action_cropwebsite:
                // Further crop clicks are ignored while the field holds a task, so only one
                // ScreenshotTask is started.
                if (cropTask == null) {
                    cropTask = new ScreenshotTask(WebCropActivity.this);
                    cropTask.execute();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away, so it is not left attached
        // to a destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
