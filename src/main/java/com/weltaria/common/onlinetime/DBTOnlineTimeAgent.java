package com.weltaria.common.onlinetime;

import android.os.SystemClock;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the seconds the game is in front, from an activity's resume to its pause; each pause saves
 * the total and tells the callbacks.
 */
public class DBTOnlineTimeAgent {

    private static final String TOTAL_KEY = "dbt_online_time";
    private static final DBTOnlineTimeAgent instance = new DBTOnlineTimeAgent();

    private final List<DBTOnlineTimeCallback> callbacks = new ArrayList<>();
    /**
     * -1 means no resume is pending; onPause uses it to ignore a pause with no matching resume.
     */
    private long resumedAt = -1;

    public static DBTOnlineTimeAgent instance() {
        return instance;
    }

    public synchronized void addTimeCallbck(DBTOnlineTimeCallback callback) {
        // Nulls and repeats are ignored, so a callback registered twice is still called once per
        // save.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** The seconds saved so far. */
    public String getLiveTimeSp() {
        return String.valueOf(SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), TOTAL_KEY, 0));
    }

    public synchronized void onResume() {
        // elapsedRealtime keeps counting through sleep and is not moved by wall-clock changes.
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        List<DBTOnlineTimeCallback> toCall;
        long total;
        int added;
        synchronized (this) {
            if (resumedAt < 0) {
                return;
            }
            // Whole seconds, rounded down: a stay of 2999 ms adds 2.
            added = (int) ((SystemClock.elapsedRealtime() - resumedAt) / 1000);
            resumedAt = -1;
            total = Long.parseLong(getLiveTimeSp()) + added;
            SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), TOTAL_KEY, (int) total);
            // The copy lets the callbacks run after the lock is released, and lets them register
            // callbacks without disturbing this loop.
            toCall = new ArrayList<>(callbacks);
        }
        for (DBTOnlineTimeCallback cb : toCall) {
            cb.onLiveTimeSave(total, added);
        }
    }
}
