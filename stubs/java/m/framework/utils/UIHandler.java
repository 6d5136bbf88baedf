/* Stand-in for the m.framework utilities (outside code): messages handled on the main thread. */
package m.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
    private static Handler handler;

    public static synchronized void prepare() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /** Hands msg to callback on the main thread after delayMillis. */
    public static boolean sendMessageDelayed(final Message msg, long delayMillis, final Handler.Callback callback) {
        return handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        }, delayMillis);
    }
}
