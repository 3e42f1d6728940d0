/*
 * Reads manifest meta-data through the current app's package manager on every call, turning
 * missing values into "" or 0. It also reads channel values the servers returned from shared
 * settings. getAppChannel is the UMENG_CHANNEL value, and getChannelLocal derives a region from it
 * and two ad constants.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;

/**
 * The app's channel, from the manifest meta-data (UMENG_CHANNEL, APP_CHANNEL2, APP_CHANNEL_ID),
 * read afresh on each call; and the channel values the servers handed back (kept in settings).
 */
public class ChannelUtil {

    private static final ChannelUtil instance = new ChannelUtil();

    public static ChannelUtil instance() {
        return instance;
    }

    private static Object metaData(String key) {
        Context ctx = UserAppHelper.curApp();
        // With no current app there is no context, and every meta-data value reads as missing.
        if (ctx == null) {
            return null;
        }
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // metaData is null when the manifest has no meta-data entries at all.
            return data == null ? null : data.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static String metaString(String key) {
        Object v = metaData(key);
        // Numeric manifest values come back as numbers, so String.valueOf turns e.g. 123 into
        // "123".
        return v == null ? "" : String.valueOf(v);
    }

    public String getUmengChannel() {
        return metaString("UMENG_CHANNEL");
    }

    public String getAppChannel() {
        return getUmengChannel();
    }

    public String getAppChannel2() {
        return metaString("APP_CHANNEL2");
    }

    public int getAppChannelId() {
        return TypeUtil.ObjectToIntDef(metaData("APP_CHANNEL_ID"), 0);
    }

    /**
     * The channel's region: the channel's "_xx" suffix when channels end with it
     * (channelEndWithLocal), else "cn" for a China app (AppLocation 0), else "en".
     */
    public String getChannelLocal() {
        String channel = getAppChannel();
        if (ConstantReader.getAdsContantValueInt("channelEndWithLocal", 0) == 1 && channel.contains("_")) {
            // Takes the text after the last underscore, e.g. "store_jp" gives "jp". A channel
            // without "_" falls through to the AppLocation check.
            return channel.substring(channel.lastIndexOf('_') + 1);
        }
        // Any AppLocation other than 0 gives "en".
        return ConstantReader.getAdsContantValueInt("AppLocation", 0) == 0 ? "cn" : "en";
    }

    private static String cached(String key) {
        // Values not yet stored read as "".
        return SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), key, "");
    }

    public String getCachedCHNL_FLAG() {
        return cached("CHNL_FLAG");
    }

    public String getCachedCHNL_COUNTRY() {
        return cached("CHNL_COUNTRY");
    }

    public String getCachedCHNL_AB() {
        return cached("CHNL_AB");
    }

    public String getCachedCHNL_AZB() {
        return cached("CHNL_AZB");
    }
}
