/*
 * Lazily creates a single Volley RequestQueue backed by HurlStack and hands it out. getInstance is
 * synchronized, so concurrent first calls still build only one queue.
 */
package com.velbetor.youshi.lib.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/** The app's one Volley queue. */
public class RequestQueueManager {
    private static RequestQueueManager instance;
    private final RequestQueue requestQueue;

    private RequestQueueManager(Context context) {
        // The application context is used rather than the caller's, so the process-wide queue does
        // not keep an activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context matters; later calls ignore their argument.
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void addToRequestQueue(Request request) {
        requestQueue.add(request);
    }
}
