/*
 * Shows content in a full-screen window with a toolbar and a controls panel, and hides the
 * controls three seconds after creation. Taps on the play view and on the fragment container go to
 * one shared click listener built with this activity. A Handler posts the hide runnable later, and
 * scheduleHideControls removes any pending run before posting, so only one is queued at a time.
 */
package com.velbetor.only.youshi;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.velbetor.youshi.lib.microclass.view.MicroClassPlayView;

public class FullscreenActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fullscreen;
    }

    AppBarLayout appBarLayout;

    View controlsView;

    private View.OnClickListener clickListener = new FullscreenToggleListener(this);

    Handler handler = new Handler();

    /**
     * The runnable that scheduleHideControls posts and removes; it keeps one instance so
     * removeCallbacks can find it.
     */
    Runnable hideControlsRunnable = new FullscreenToggle(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen window flag is applied before super.onCreate runs.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // These lookups rely on super.onCreate having set the layout from getLayoutId.
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        controlsView = findViewById(R.id.fullscreen_content_controls);


        ((MicroClassPlayView) findViewById(R.id.draw_convas_view)).setOnClickListener(clickListener);

        findViewById(R.id.fragment_main).setOnClickListener(clickListener);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home simply closes this activity and returns to whatever is below it on the back
                // stack.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Schedule hiding the controls shortly after the activity is created.
        scheduleHideControls(3 * 1000);
    }

    protected void scheduleHideControls(int delayMs){
        // Removing first restarts the countdown rather than adding a second run, e.g. a call at 2
        // s with 3000 ms moves hiding to 5 s.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delayMs);
    }
}
