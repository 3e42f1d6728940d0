/*
 * Static members wrap shared agents and utilities; init is the one instance method, and it only
 * starts the online config once. All statistics calls go to StatisticUtils. onPause and onResume
 * must be called in pairs so the online-time count stops and starts again.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * What every game activity shares: online parameters, screen metrics, statistics and the
 * online-time count while an activity is in front.
 */
public class BaseActivityHelper {

    /**
     * Static, and only ever set to true, by initGameStatic; nothing here resets it.
     */
    private static boolean appLoadingComplete;

    public void init(Activity act) {
        // The guard keeps a second activity from starting the agent again, and passing the
        // application context keeps the agent from holding the activity.
        if (!DBTOnlineConfigAgent.getInitialized()) {
            DBTOnlineConfigAgent.init(act.getApplicationContext());
        }
    }

    /** One store with DBTOnlineConfigAgent. */
    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    public static int getScreenWidth(Context ctx) {
        return CommonUtil.getScreenWidth(ctx);
    }

    public static int getStatusBarHeight(Context ctx) {
        // getIdentifier returns 0 when the platform has no such resource, and that gives a height
        // of 0.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Activity act) {
        // Anything that is not landscape, including an undefined orientation, counts as portrait.
        return act.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True once the game's main activity is set up (initGameStatic). */
    public static boolean getAppLoadingComplate() {
        return appLoadingComplete;
    }

    public static void initGameStatic(Activity act) {
        appLoadingComplete = true;
    }

    /** The player's real-name certification: 1 when certified. */
    public static int getCertificationInfo() {
        // 0 when nothing has been stored yet.
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "dbt_certification_info", 0);
    }

    public static String getInstallVersion(Context ctx) {
        return InstallUtils.getInstance().getInstallVersion(ctx);
    }

    /** True when the running version is the one first installed (not an update). */
    public static boolean isInstallVersion(Context ctx) {
        // For example, a game installed at 1.0 and now running 1.2 gives false.
        return getInstallVersion(ctx).equals(UserAppHelper.getVersionName(ctx));
    }

    /** The game's test mode (constant testMode). */
    public static boolean getAppDebugStatic() {
        return ConstantReader.getAdsContantValueBool("testMode", false);
    }

    public static void onEvent(String event, String label) {
        // The numeric value is always 0.
        StatisticUtils.onEvent(UserAppHelper.curApp(), event, label, 0);
    }

    public static void onNewEvent(String event) {
        StatisticUtils.onNewEvent(event);
    }

    public static void onNewEvent(String event, HashMap<String, Object> params, int[] channels) {
        StatisticUtils.onNewEvent(event, params, channels);
    }

    public static void onPause(Activity act) {
        DBTOnlineTimeAgent.instance().onPause();
    }

    public static void onResume(Activity act) {
        DBTOnlineTimeAgent.instance().onResume();
    }
}
