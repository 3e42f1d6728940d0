/*
 * Both methods build a params map and pass it to StatisticHelper.send with a fixed sdk tag and the
 * default channels.
 */
package com.wedobest.common.statistic;

import android.content.Context;

import java.util.HashMap;

/** Install-attribution events, sent to the statistics server under sdk "appsflyer". */
public class AppsflyerHelper {

    public static void onEvent(String event) {
        StatisticHelper.send("appsflyer", event, new HashMap<String, Object>(), null);
    }

    public static void onEventByAdsClickNum(Context ctx, String event, int level) {
        HashMap<String, Object> params = new HashMap<>();
        // The level goes in boxed as an Integer under the key "level".
        params.put("level", level);
        StatisticHelper.send("appsflyer", event, params, null);
    }
}
