/*
 * Static getters read each id from the common preferences file and answer "" for an id never
 * stored. Only the dbt id is written here, and the umeng key comes from the manifest through an
 * instance method.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * The app's ids: the dbt id (the game's app key), the install attribution ids (AFInfoUtils keeps
 * them) and the umeng app key from the manifest meta-data UMENG_APPKEY.
 */
public class UnionIdUtils {

    static final String DBT_ID = "dbt_id";
    public static final String AF_ID = "af_id";
    public static final String AF_MEDIA = "af_media";
    public static final String AF_CAMP = "af_camp";
    public static final String AF_SITEID = "af_siteid";

    private static final UnionIdUtils instance = new UnionIdUtils();

    public static UnionIdUtils getInstance() {
        return instance;
    }

    private static String get(Context ctx, String key) {
        // With "" as the default, an id that is missing and one stored as "" look the same to
        // callers.
        return SharedPreferencesUtil.getInstance().getString(ctx, key, "");
    }

    public static void setDbtId(Context ctx, String id) {
        // A null id removes the key, after which getDbtId answers "".
        SharedPreferencesUtil.getInstance().setString(ctx, DBT_ID, id);
    }

    public static String getDbtId(Context ctx) {
        return get(ctx, DBT_ID);
    }

    public static String getAppsflyerId(Context ctx) {
        return get(ctx, AF_ID);
    }

    public static String getAppsflyerMedia(Context ctx) {
        return get(ctx, AF_MEDIA);
    }

    public static String getAppsflyerCamp(Context ctx) {
        return get(ctx, AF_CAMP);
    }

    public static String getAppsflyerSetid(Context ctx) {
        return get(ctx, AF_SITEID);
    }

    public String getUmengAppKey() {
        return ChannelUtil.metaString("UMENG_APPKEY");
    }
}
