/*
 * Runs one fetch cycle per instance. ReqRotaConfig sends a GET with the package name, and Volley
 * hands the body to onConfig. onConfig keeps the text in preferences only when ConfigManager.parse
 * accepts it and it differs from what is kept. The listener hears of a change after the text is
 * saved, so a reload through ConfigManager already reads the new text. Requests are tagged with
 * this object, so reSetRequestQueue and onDestroy cancel only this object's own requests.
 */
package com.jh.configmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.net.NetUtil;

import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.UrlCodec;

/**
 * Fetches the zone config of this app from the game's servers (path CONFIG_PATH) and keeps the
 * last one fetched, which ConfigManager then prefers to the shipped one. A fetched config that
 * differs from the kept one is kept and told to the ConfigChangeListener.
 */
public class DAUNetConfig {
    public static final String CONFIG_PATH = "/dau/config";
    private static final String PREFS = "dau_net_config";
    private static final String KEY_CONFIG = "config";

    private final Context context;
    private RequestQueue requestQueue;
    private ConfigChangeListener configChangeListener;

    public interface ConfigChangeListener {
        void onConfigChange();
    }

    public DAUNetConfig(Context context, RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.configChangeListener = listener;
    }

    /**
     * The config last fetched, or null before the first.
     */
    static String getSavedConfig(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
    }

    public void ReqRotaConfig() {
        String url = NetUtil.serverUrl(CONFIG_PATH + "?pkg=" + UrlCodec.toURLEncoded(context.getPackageName()));
        // No server means no request and no callback at all.
        if (url == null) {
            AdDebugHelper.LogDForConfig("ReqRotaConfig: no server set");
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the response on the main thread, so onConfig runs there.
                onConfig(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdDebugHelper.LogDForConfig("ReqRotaConfig failed: " + error);
            }
        });
        request.setTag(this);
        requestQueue.add(request);
    }

    private void onConfig(String config) {
        if (ConfigManager.getInstance().parse(config) == null) {
            AdDebugHelper.LogDForConfig("ReqRotaConfig: not a config");
            return;
        }
        // Equal text means no write and no listener call, so refetching an unchanged config costs
        // nothing more.
        if (config.equals(getSavedConfig(context))) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply changes the in-memory preferences at once and writes the file later, so
        // getSavedConfig sees the new text right away.
        prefs.edit().putString(KEY_CONFIG, config).apply();
        AdDebugHelper.LogDForConfig("ReqRotaConfig: config changed");
        if (configChangeListener != null) {
            configChangeListener.onConfigChange();
        }
    }

    /**
     * A new request queue, for when the old one keeps failing.
     */
    public void reSetRequestQueue(Context context) {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        // Built on the application context, so the queue keeps no Activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void onDestroy() {
        // Cleared first, so nothing reaches the listener after this.
        configChangeListener = null;
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            // The queue is stopped, so this instance sends nothing more unless reSetRequestQueue
            // gives it a new one.
            requestQueue.stop();
        }
    }
}
