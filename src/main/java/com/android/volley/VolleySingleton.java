package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context ctx) {
        requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context ctx) {
        if (instance == null) {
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
