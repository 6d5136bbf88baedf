/*
 * Shows the about screen: the toolbar's navigation button closes it, a text view shows the
 * installed version name, and an update button starts an update check. When the screen stops,
 * requests tagged with UpdateChecker.class are cancelled in the shared request queue.
 */
package com.velbetor.only.youshi;

import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.velbetor.only.youshi.util.UpdateChecker;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new AboutFinishClickListener(this));
        TextView version = (TextView) findViewById(R.id.versionname);
        try {
            // Reads this app's own version name from the package manager; if that lookup throws
            // NameNotFoundException, the text view keeps its layout text.
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version.setText(getString(R.string.version_code, name));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                UpdateChecker.checkUpdate(false, this);
                break;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels requests tagged with UpdateChecker.class on every stop, even when no check was
        // started.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(UpdateChecker.class);
    }
}
