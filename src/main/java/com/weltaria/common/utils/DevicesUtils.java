/*
 * Reads device facts from the platform on each call: language, Android id, model, screen size
 * class, root markers, Wi-Fi MAC, locale and time zone. The device id is the only state. It is
 * kept in shared settings, so later calls return the same value until a refresh.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.weltaria.common.UserAppHelper;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device facts. Identifiers the platform no longer gives apps (IMEI, IMSI, OAID without a provider)
 * are "".
 */
public class DevicesUtils {

    private static final String DEVICE_ID_KEY = "dbt_device_id";

    /** The language, with Chinese given as "cn". */
    public static String getCurrentLanguage(Context ctx) {
        // Uses the app's resource configuration, which can differ from the system default that
        // getOsLanguage reads.
        String lang = ctx.getResources().getConfiguration().locale.getLanguage();
        // Only the Chinese code is mapped; e.g. "en" stays "en".
        return "zh".equals(lang) ? "cn" : lang;
    }

    public static String getOAID() {
        return "";
    }

    /** The Android id, else an id made once and kept; refresh makes a new kept id. */
    public static String getDeviceId(boolean refresh) {
        Context ctx = UserAppHelper.curApp();
        String id = SharedPreferencesUtil.getInstance().getString(ctx, DEVICE_ID_KEY, "");
        // Without refresh, a stored id is returned as it is and the Android id is not read again.
        if (refresh || id.isEmpty()) {
            id = getAndroidId();
            // A refresh always swaps in a random 32-hex-character id, so each refresh gives a new
            // value.
            if (id.isEmpty() || refresh) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // Stored even when it came from the Android id, so later calls skip the lookup.
            SharedPreferencesUtil.getInstance().setString(ctx, DEVICE_ID_KEY, id);
        }
        return id;
    }

    public static boolean isRootSystem() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            // Reports root when an su file exists in one of these folders; the file is not run.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null; "" is given instead.
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getIMEI() {
        return "";
    }

    public static String getIMSI() {
        return "";
    }

    public static String getLocalMacAddress(Context ctx) {
        try {
            // A null interface list makes Collections.list throw; the catch below then gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the wlan0 interface counts, and only when it reports a hardware address.
                if ("wlan0".equals(nif.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two upper-case hex digits, joined by colons; e.g.
                        // bytes 0x0A and 0xFF give "0A:FF".
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    public static boolean isTabletDevice(Context ctx) {
        int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants grow with the screen, so >= LARGE also covers XLARGE.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOsLanguage(Context ctx) {
        // The system default locale, not the app's resource configuration.
        return Locale.getDefault().getLanguage();
    }

    public static String getOsTimeZone(Context ctx) {
        return TimeZone.getDefault().getID();
    }
}
