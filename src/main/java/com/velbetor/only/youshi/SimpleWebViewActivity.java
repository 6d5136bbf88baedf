/*
 * Generic web page viewer configured entirely by Intent extras from newIntent: title, URL, toolbar
 * auto-hide, action bar visibility and orientation. onCreate reads those extras, picks the layout,
 * sets up the WebView and loads the URL. With auto-hide on, a touch listener is installed and
 * scheduleHide posts HideToolbarRunnable on the shared handler. The lifecycle callbacks pause and
 * resume the WebView, and blank it when finishing.
 */
package com.velbetor.only.youshi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

public class SimpleWebViewActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Reusing this one runnable instance lets each scheduleHide cancel the hide posted before it.
     */
    Handler handler = new Handler();
    Runnable hideRunnable = new HideToolbarRunnable(this);
    private boolean autoHide;

    /**
     * The extra keys must match those read in onCreate. There, a missing autoHide defaults to
     * false and a missing actionBarShow to true.
     */
    public static Intent newIntent(Context context, String title, String url, boolean autoHide, boolean showActionBar, Orientation orientation
    ) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("autoHide", autoHide);
        intent.putExtra("actionBarShow", showActionBar);
        intent.putExtra("Orientation", orientation);
        return intent;
    }

    /**
     * Only one hide is ever pending. For example, calling scheduleHide(3000) again 2 s after a
     * first call moves the hide from 3 s to 5 s.
     */
    protected void scheduleHide(int delay) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoHide = getIntent().getBooleanExtra("autoHide", false);

        // Both layouts must provide the toolbar, webView and Progressbar ids looked up below.
        setContentView(autoHide ? R.layout.activity_simple_web_view_hide : R.layout.activity_simple_web_view);
        // Without the Orientation extra this is null, and a switch on null throws
        // NullPointerException, so callers should build the intent with newIntent.
        Orientation orientation = (Orientation) getIntent().getSerializableExtra("Orientation");
        switch (orientation) {
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case SENSOR:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra("title");
        // An empty or absent title falls back to the app name.
        title = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getIntent().getBooleanExtra("actionBarShow", true)) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.Progressbar);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        // Caching is off so each load is fetched again. A wide viewport with overview mode fits
        // wide pages to the screen width.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // From Honeycomb on, pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
        } else {
            try {
                Class<?> mWebView = Class.forName("android.webkit.WebView");
                Method method = mWebView.getMethod("getZoomButtonsController");
                method.invoke(this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        webView.setWebChromeClient(new PhotoWebChromeClient(this));
        webView.setWebViewClient(new SimpleWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
        if (autoHide) {
            webView.setOnTouchListener(new WebViewToolbarTouchListener(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, loading a blank page stops whatever the page is running. Otherwise the
        // WebView and its timers are only paused until onResume.
        if (isFinishing()) {
            webView.loadUrl("about:blank");
        } else {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first hide is scheduled three seconds after creation completes.
        if (autoHide) {
            scheduleHide(3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE, SENSOR
    }
}
