/*
 * A Runnable meant to be posted to the main thread; when run, it shows a short toast with the
 * string resource textId.
 */
package com.velbetor.youshi.lib.service.message;

import android.content.Context;
import android.widget.Toast;

/** Tells the user, on the main thread, how a friend link change went. */
class LinkerToastRunnable implements Runnable {
    final Context context;
    final int textId;

    LinkerToastRunnable(Context context, int textId) {
        this.context = context;
        this.textId = textId;
    }

    @Override
    public void run() {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
