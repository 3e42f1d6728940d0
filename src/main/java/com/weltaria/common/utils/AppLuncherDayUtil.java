/*
 * Keeps the last counted day and the running count in settings. Each call compares today's date
 * with the stored one and counts a new day at most once per date.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The number of different days the app has been started on, counted from the calls.
 */
public class AppLuncherDayUtil {

    private static final String LAST_DAY_KEY = "dbt_launcher_last_day";
    private static final String DAYS_KEY = "dbt_launcher_days";
    private static final AppLuncherDayUtil instance = new AppLuncherDayUtil();

    public static AppLuncherDayUtil getInstance() {
        return instance;
    }

    public synchronized int getLauncherDays(Context ctx) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        // Day text in the device's time zone, so a new day starts at local midnight; Locale.US
        // keeps the digits Western.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int days = prefs.getInt(ctx, DAYS_KEY, 0);
        // Any date that differs from the stored one counts, even an earlier one after a clock
        // change. The very first call finds no stored day and returns 1.
        if (!today.equals(prefs.getString(ctx, LAST_DAY_KEY, ""))) {
            days++;
            prefs.setInt(ctx, DAYS_KEY, days);
            prefs.setString(ctx, LAST_DAY_KEY, today);
        }
        return days;
    }
}
