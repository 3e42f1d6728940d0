/*
 * Funnels the game's event calls into one StatisticHelper call, building the parameter map from a
 * label and value, a JSON text or a measured duration. Once-only events keep a true flag per key
 * in the common preferences, so they stay sent across restarts. Duration events keep their start
 * times in a static map that all threads share, until the matching end removes them.
 */
package com.weltaria.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wedobest.common.statistic.StatisticHelper;
import com.weltaria.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's statistics calls. Every form ends in StatisticHelper.onNewEvent; the int[] is the
 * channel mask, null for the default channels.
 */
public class StatisticUtils {

    private static final Map<String, Long> durationStarts = new HashMap<>();

    private static HashMap<String, Object> fromJson(String json) {
        HashMap<String, Object> map = null;
        if (json != null && !json.trim().isEmpty()) {
            try {
                // Gson reads JSON numbers here as Double, so {"level":3} arrives with 3.0.
                map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() { }.getType());
            } catch (RuntimeException e) {
                DBTLogger.LogE("StatisticUtils", "bad event json: " + json);
            }
        }
        // Null, blank or unreadable JSON, and also the JSON literal null, give an empty map, so
        // the event is still sent without parameters.
        return map == null ? new HashMap<String, Object>() : map;
    }

    /** True the first time for this key only. */
    private static boolean firstTime(String key) {
        Context ctx = UserAppHelper.curApp();
        if (SharedPreferencesUtil.getInstance().getBoolean(ctx, key, false)) {
            return false;
        }
        // The mark is written before the caller sends the event, so a send that fails is not tried
        // again.
        SharedPreferencesUtil.getInstance().setBoolean(ctx, key, true);
        return true;
    }

    public static void onEvent(Context ctx, String event, String label, int value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("label", label);
        map.put("value", value);
        onNewEvent(event, map, null);
    }

    public static void onEventOnlyOnce(String event, String label, int value) {
        // Keyed by both event and label, so "level" with labels "1" and "2" counts as two separate
        // once-only events.
        if (firstTime("dbt_event_once_" + event + "_" + label)) {
            onEvent(UserAppHelper.curApp(), event, label, value);
        }
    }

    public static void onEventDuration(String event, String label, int milliseconds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("label", label);
        map.put("duration", milliseconds);
        onNewEvent(event, map, null);
    }

    public static void onNewEvent(String event) {
        onNewEvent(event, new HashMap<String, Object>(), null);
    }

    public static void onNewEvent(String event, String json) {
        onNewEvent(event, fromJson(json), null);
    }

    public static void onNewEvent(String event, String json, int[] channels) {
        onNewEvent(event, fromJson(json), channels);
    }

    public static void onNewEvent(String event, HashMap<String, Object> params, int[] channels) {
        StatisticHelper.onNewEvent(event, params, channels);
    }

    public static void onNewEventOnlyOnce(String event) {
        onNewEventOnlyOnce(event, null);
    }

    public static void onNewEventOnlyOnce(String event, String json) {
        // Keyed by the event only, so the JSON of later calls never matters; the prefix differs
        // from onEventOnlyOnce's, so the two never share a mark.
        if (firstTime("dbt_new_event_once_" + event)) {
            onNewEvent(event, json);
        }
    }

    public static void onNewEventDurationStart(String event) {
        synchronized (durationStarts) {
            // A second start before the end replaces the first, so the time is measured from the
            // latest start.
            durationStarts.put(event, System.currentTimeMillis());
        }
    }

    /** Sends the time since the start of the same event; without a start, nothing. */
    public static void onNewEventDurationEnd(String event) {
        Long start;
        synchronized (durationStarts) {
            // Removing the entry makes each start single-use, so a second end sends nothing.
            start = durationStarts.remove(event);
        }
        if (start != null) {
            HashMap<String, Object> map = new HashMap<>();
            // Sent as a Long: a start at 1000 and an end at 3500 give 2500. onEventDuration sends
            // its value as an Integer instead.
            map.put("duration", System.currentTimeMillis() - start);
            onNewEvent(event, map, null);
        }
    }
}
