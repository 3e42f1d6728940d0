/*
 * Builds each event body on the caller's thread and posts it from UserApp's thread pool.
 */
package com.wedobest.common.statistic;

import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.DBTLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends statistics events to the game's statistics server (path /statistic) as JSON:
 * {"sdk", "event", "params", "channels", "time"}; in the background, and not at all without a
 * server set.
 */
public class StatisticHelper {

    public static final String PATH = "/statistic";

    /** channels: the channel mask, null for the default channels. */
    public static void onNewEvent(String event, HashMap<String, Object> params, int[] channels) {
        send("dbt", event, params, channels);
    }

    /**
     * Used by the other helpers in this package. The log line is written before the server check,
     * so an event appears in the log even when it is not sent.
     */
    static void send(String sdk, String event, Map<String, Object> params, int[] channels) {
        DBTLogger.LogD("StatisticHelper", sdk + " event " + event + " " + params);
        final String url = NetUtil.serverUrl(PATH);
        if (url == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("sdk", sdk);
        body.put("event", event);
        // A copy, so later changes to the caller's map cannot alter what is serialised; null
        // params become an empty object.
        body.put("params", params == null ? new HashMap<String, Object>() : new HashMap<>(params));
        // With no mask, the channels key is left out entirely.
        if (channels != null) {
            body.put("channels", channels);
        }
        body.put("time", System.currentTimeMillis());
        // Serialised on the caller's thread and only the POST runs on the pool, so the request may
        // finish after this method returns, and its result is not reported back.
        final String json = new Gson().toJson(body);
        UserApp.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                NetUtil.post(url, "application/json", json);
            }
        });
    }
}
