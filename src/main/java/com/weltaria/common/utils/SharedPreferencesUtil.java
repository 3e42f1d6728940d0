/*
 * Typed reads and writes over one private preferences file, used by the other utilities here for
 * the install version, the ids and the once-only event marks.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserAppHelper;

/**
 * The common layer's settings, in one SharedPreferences file. setString with null removes the key.
 * The forms without a Context use the application.
 */
public class SharedPreferencesUtil {

    private static final String FILE = "DBTCommonPrefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context ctx) {
        // Going through the application context means every caller, activity or not, reaches the
        // same file.
        return ctx.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(Context ctx, String key, String def) {
        // The default comes back only when the key is absent; a key stored with another type makes
        // the Android call throw ClassCastException.
        return prefs(ctx).getString(key, def);
    }

    public void setString(Context ctx, String key, String value) {
        // apply updates the in-memory values at once, so a read right after sees them, and it
        // writes the file in the background without reporting failure.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public void setInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public void setBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return getInt(UserAppHelper.curApp(), key, def);
    }

    public void setInt(String key, int value) {
        setInt(UserAppHelper.curApp(), key, value);
    }
}
