/*
 * Gathers process-wide app state behind static calls and one lazily made instance: the
 * Application, a weak link to the main activity, and the app type kept in Constant.sAppType. Most
 * static getters delegate to utility singletons, and those needing a Context take it from curApp,
 * which prefers the platform's current Application over the one init stored. saveAppInfo and
 * restoreAppInfo round-trip the app type through shared preferences, so a re-created process can
 * get it back before anything reads getAppType.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;

import java.lang.ref.WeakReference;

/**
 * The application's common state: the Application, the main game activity, the app type and the
 * shared settings. UserApp hands its shared members on to this class.
 */
public class UserAppHelper {

    /**
     * Shared-preference key under which saveAppInfo stores the AppType name and restoreAppInfo
     * reads it back.
     */
    private static final String APP_TYPE_KEY = "dbt_app_type";

    private static UserAppHelper instance;
    /**
     * Static, so curApp can fall back on it without the instance; only init assigns it.
     */
    private static Application sApp;

    /** The one allow-interstitial flag (UserApp, UserAppHelper and CommonUtil set it). */
    static volatile boolean allowShowInter = true;

    /**
     * Weak, so holding the main activity never keeps a destroyed activity alive; it starts empty,
     * so getMainAct answers null until setMainAct runs.
     */
    private WeakReference<Activity> mainAct = new WeakReference<>(null);

    public static synchronized UserAppHelper getInstance() {
        if (instance == null) {
            instance = new UserAppHelper();
        }
        return instance;
    }

    /**
     * Stores the Application first, so curApp has a fallback from here on; a second call replaces
     * the stored Application.
     */
    public void init(Application app) {
        sApp = app;
        ActivityLifecycleCallbackUtils.getInstance(app);
    }

    public void setMainAct(Activity act) {
        mainAct = new WeakReference<>(act);
    }

    public Activity getMainAct() {
        return mainAct.get();
    }

    /**
     * Covers a process where init never ran: the first resumed activity supplies its Application,
     * and once sApp is set this does nothing.
     */
    public void onResume(Activity act) {
        if (sApp == null && act != null) {
            init(act.getApplication());
        }
    }

    /** Keeps what a re-created process needs back: the app type. */
    public void saveAppInfo() {
        if (Constant.sAppType != null) {
            setSharePrefParamValue(APP_TYPE_KEY, Constant.sAppType.name());
        }
    }

    public void restoreAppInfo() {
        // Only an unset type is filled, so a type already set in this process wins over the saved
        // one; valueOf throws IllegalArgumentException if the stored name matches no AppType
        // constant.
        if (Constant.sAppType == null) {
            String type = getSharePrefParamValue(APP_TYPE_KEY, null);
            if (type != null) {
                Constant.sAppType = AppType.valueOf(type);
            }
        }
    }

    /** The process's Application (the one init was given when the platform does not tell). */
    public static Application curApp() {
        try {
            // ActivityThread.currentApplication is a hidden platform method reached by reflection;
            // when it answers null or the lookup throws, the stored sApp is answered instead,
            // which is null before init.
            Application cur = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (cur != null) {
                return cur;
            }
        } catch (Exception e) {
            DBTLogger.LogE("UserAppHelper", "no current application: " + e);
        }
        return sApp;
    }

    public static void setAppType(AppType type) {
        Constant.sAppType = type;
    }

    public static AppType getAppType() {
        return Constant.sAppType;
    }

    public static String getDeviceId(boolean refresh) {
        return DevicesUtils.getDeviceId(refresh);
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getModel() {
        return DevicesUtils.getModel();
    }

    public static String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    /** The game id the SDK stored at start ("GameID"). */
    public static String getGameId() {
        return SharedPreferencesUtil.getInstance().getString(curApp(), "GameID", "");
    }

    public static String getAppChannel() {
        return ChannelUtil.instance().getAppChannel();
    }

    public static String getUmengChannel() {
        return ChannelUtil.instance().getUmengChannel();
    }

    public static String getVersionName(Context ctx) {
        return VersionUtils.getInstance().getVersionName(ctx);
    }

    public static Activity getTopAct() {
        return ActivityLifecycleCallbackUtils.getInstance(curApp()).getTopAct();
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }

    /** True for a debuggable build of the app. */
    public static boolean isDebugVersion() {
        Application app = curApp();
        // False while no Application is known; otherwise it tests the debuggable bit of the
        // manifest flags.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when the game turned logging on. */
    public static boolean isShowLog() {
        // Independent of isDebugVersion: a release build can log and a debuggable build can stay
        // quiet.
        return Constant.DEBUGMODE;
    }

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    /**
     * Both use the storage SharedPreferencesUtil keeps for curApp's context, the same one
     * saveAppInfo and getGameId use.
     */
    public static String getSharePrefParamValue(String key, String def) {
        return SharedPreferencesUtil.getInstance().getString(curApp(), key, def);
    }

    public static void setSharePrefParamValue(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(curApp(), key, value);
    }
}
