package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The application's lifecycle: start, pay start, main game activity and what runs after privacy
 * consent. Members UserAppHelper also has are handed on to it.
 */
public class UserApp {

    private static UserApp instance;
    private static ExecutorService threadPool;

    private boolean initSDKResult;

    public static synchronized UserApp getInstance() {
        if (instance == null) {
            instance = new UserApp();
        }
        return instance;
    }

    public void initUserApp(Application app) {
        UserAppHelper.getInstance().init(app);
        DBTOnlineConfigAgent.init(app);
    }

    public void setInitSDKResult(boolean result) {
        initSDKResult = result;
    }

    public void initAfterPrivacy(Activity act) {
        LogD("UserApp", "initAfterPrivacy, sdk init " + initSDKResult);
    }

    public static void initPayinit(Activity act) {
        LogD("UserApp", "initPayinit");
    }

    public static void initMainGameAct(Activity act) {
        UserAppHelper.getInstance().setMainAct(act);
    }

    public static void initPayInStartAct(Context ctx) {
        LogD("UserApp", "initPayInStartAct");
    }

    public static Application curApp() {
        return UserAppHelper.curApp();
    }

    public static Activity getMainAct() {
        return UserAppHelper.getInstance().getMainAct();
    }

    public static Activity getTopAct() {
        return UserAppHelper.getTopAct();
    }

    public static String getUmengChannel() {
        return UserAppHelper.getUmengChannel();
    }

    public static String getAppChannel() {
        return UserAppHelper.getAppChannel();
    }

    public static void LogD(String tag, String msg) {
        UserAppHelper.LogD(tag, msg);
    }

    public static boolean isAllowShowInter() {
        return UserAppHelper.allowShowInter;
    }

    public static void setAllowShowInter(boolean allow) {
        UserAppHelper.setAllowShowInter(allow);
    }

    public static void setSharePrefParamBooleanValue(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(curApp(), key, value);
    }

    public static String getSharePrefParamValue(String key, String def) {
        return UserAppHelper.getSharePrefParamValue(key, def);
    }

    public static void setSharePrefParamValue(String key, String value) {
        UserAppHelper.setSharePrefParamValue(key, value);
    }

    public static synchronized Executor getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "userapp-pool");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return threadPool;
    }
}
