/*
 * Holds one Volley RequestQueue built on the application context and hands it out, or queues a
 * request on it.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue (made again only for another Application).
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final Context app;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context ctx) {
        // The application context, so the queue keeps no Activity alive.
        app = ctx.getApplicationContext();
        requestQueue = Volley.newRequestQueue(app);
    }

    public static synchronized VolleySingleton getInstance(Context ctx) {
        // Compared by identity; for another Application, the old queue is stopped before its
        // replacement is made.
        if (instance == null || instance.app != ctx.getApplicationContext()) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new VolleySingleton(ctx);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
