/*
 * Forwards a message to Android's debug log under the given tag.
 */
package com.velbetor.youshi.lib.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
