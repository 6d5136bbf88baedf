/* Stand-in for the zbar scanning library: see com.zbar.lib.camera.CameraManager. */
package com.zbar.lib.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the scanner after five minutes without a scan. */
public final class InactivityTimer {
    private static final long TIMEOUT_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    public InactivityTimer(final Activity activity) {
        finish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, TIMEOUT_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
