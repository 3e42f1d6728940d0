/*
 * Turns a player-info string into event params and sends them through StatisticHelper.send under
 * the sdk tag "nd".
 */
package com.wedobest.common.statistic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class NDStatisticHelper {

    /** Sends the player's current info (a JSON object) as the event "user_info". */
    public static void flushCurrentUserInfo(String userInfo) {
        Map<String, Object> params = null;
        try {
            params = new Gson().fromJson(userInfo, new TypeToken<HashMap<String, Object>>() { }.getType());
        } catch (RuntimeException e) {
            // not an object: sent as text
        }
        // Gson returns null for null or empty input, and a JSON array such as "[1,2]" throws
        // instead; in both cases the raw text goes under "info".
        if (params == null) {
            params = new HashMap<>();
            params.put("info", userInfo);
        }
        StatisticHelper.send("nd", "user_info", params, null);
    }
}
