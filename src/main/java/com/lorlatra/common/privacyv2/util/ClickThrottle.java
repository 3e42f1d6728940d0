/*
 * Process-wide throttle for clicks closer together than an interval.
 */
package com.lorlatra.common.privacyv2.util;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClick;

    public static boolean isRapidClick() {
        return checkInterval(500);
    }

    public static boolean checkInterval(long intervalMs) {
        long time = SystemClock.elapsedRealtime();
        // Rejected clicks leave lastClick unchanged: after a click accepted at t, clicks at t+300
        // and t+600 ms give true, then false.
        if (Math.abs(time - lastClick) < intervalMs) return true;
        lastClick = time;
        return false;
    }
}
