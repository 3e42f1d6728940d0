/*
 * Sends a named event with empty params and the default channels through StatisticHelper.send.
 */
package com.wedobest.common.statistic;

import java.util.HashMap;

/** Analytics events, sent to the statistics server under sdk "firebase". */
public class FirebaseHelper {

    public static void onEvent(String event) {
        StatisticHelper.send("firebase", event, new HashMap<String, Object>(), null);
    }
}
