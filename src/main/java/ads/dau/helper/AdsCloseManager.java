/*
 * Force-closes interstitial, home interstitial and video ads after a delay, but only while
 * AdDebugHelper.isOpenAdsTest is true, and reports each forced close through a listener. Each
 * closeRun method clears its flag, stores the listener and restarts its own timer. When a timer
 * fires, its task returns early if the flag is already set. Otherwise it sets the flag and picks a
 * close routine by the AppLocation config value. The listener is a single slot shared by all three
 * ad kinds, so the listener from the latest closeRun call gets whichever close fires.
 */
package ads.dau.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AdsCloseManager {
    private final static String TAG = "AdsCloseUtil  ";
    private Context mContext;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance. That thread must have a Looper, and every task runs on it.
     */
    private Handler mHandler = new Handler();
    /**
     * A true flag means this ad kind counts as closed, so its pending task does nothing. The timer
     * sets it, and outside code can set it through the setters.
     */
    private boolean hasInterClose = false;
    private boolean hasVideoClose = false;
    private boolean hasHomeInterClose = false;

    private static AdsCloseManager instance;

    private AdsCloseManager() {
    }

    /**
     * Lazily creates the single shared instance on first call, checking under the class lock so
     * two threads cannot both construct it.
     */
    public static AdsCloseManager getInstance() {
        if (instance == null) {
            synchronized (AdsCloseManager.class) {
                if (instance == null) {
                    instance = new AdsCloseManager();
                }
            }
        }
        return instance;
    }

    public interface AdsCloseListener {
        void onAdsClose();
    }

    /**
     * Overwritten by every closeRun call, and read by all four close routines when they succeed.
     */
    AdsCloseListener closeListener;

    public void closeRunInter(Context mContext, AdsCloseListener closeListener) {
        Log.d(TAG, "closeRunInter");
        // Cleared even when test mode is off, so the flag always describes the newest ad.
        hasInterClose = false;
        this.mContext = mContext;
        this.closeListener = closeListener;
        if (AdDebugHelper.isOpenAdsTest) {
            // Removing before posting restarts the 10-second countdown on repeated calls instead
            // of queueing two closes for the same ad.
            mHandler.removeCallbacks(closeInterTask);
            mHandler.postDelayed(closeInterTask, 10 * 1000);
        }
    }

    public void closeRunInter2(Context mContext, AdsCloseListener closeListener) {
        Log.d(TAG, "closeRunInter2");
        // Same sequence as closeRunInter, but with the home flag and home task, so the two
        // interstitial timers run independently.
        hasHomeInterClose = false;
        this.mContext = mContext;
        this.closeListener = closeListener;
        if (AdDebugHelper.isOpenAdsTest) {
            mHandler.removeCallbacks(closeHomeInterTask);
            mHandler.postDelayed(closeHomeInterTask, 10 * 1000);
        }
    }

    public void closeRunVideo(Context mContext, AdsCloseListener closeListener) {
        Log.d(TAG, "closeRunVideo");
        // Video ads get a 30-second delay, three times the interstitial delay.
        hasVideoClose = false;
        this.mContext = mContext;
        this.closeListener = closeListener;
        if (AdDebugHelper.isOpenAdsTest) {
            mHandler.removeCallbacks(closeVideoTask);
            mHandler.postDelayed(closeVideoTask, 30 * 1000);
        }
    }

    Runnable closeInterTask = new Runnable() {
        @Override
        public void run() {
            AdDebugHelper.LogDByDebug(TAG + " RunnableCloseInt " );
            // Set by an ad callback through setHasInterClose(true) before the 10 s elapse, which
            // makes the timer a no-op.
            if (hasInterClose) {
                AdDebugHelper.LogDByDebug(TAG + " 插屏广告自动关闭了，不需要定时关闭 ");
                return;
            }
            // Set before closing, so the flag reads true even when no close routine succeeds.
            hasInterClose = true;
            // An AppLocation of 0, which is also the default when the value is absent, uses the
            // window and GameAct route; any other value uses the Google variant.
            if (ConstantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    };

    Runnable closeHomeInterTask = new Runnable() {
        @Override
        public void run() {
            AdDebugHelper.LogDByDebug(TAG + " RunnableCloseInt2 " );
            if (hasHomeInterClose) {
                AdDebugHelper.LogDByDebug(TAG + " Home插屏广告自动关闭了，不需要定时关闭 ");
                return;
            }
            hasHomeInterClose = true;
            if (ConstantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    };

    Runnable closeVideoTask = new Runnable() {
        @Override
        public void run() {
            AdDebugHelper.LogDByDebug(TAG + " RunnableCloseVideo " );
            if (hasVideoClose) {
                AdDebugHelper.LogDByDebug(TAG + " 视频广告自动关闭了，不需要定时关闭 ");
                return;
            }

            hasVideoClose = true;

            if (ConstantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitVideo();
            } else {
                forceExitVideoGoogle();
            }
        }
    };

    /**
     * Tries up to four ways in order: finish a separate ad activity, remove an extra window by
     * reflection, relaunch GameAct, or drop the top content view. It stops at the first that
     * applies.
     */
    private void forceExitInter() {
        AdDebugHelper.LogDByDebug(TAG + " forceExitInter ");
        Activity mActivity = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity mainActivity = (Activity) UserAppHelper.getInstance().getMainAct();

        //正常情况使用finish关闭广告页
        if (mActivity != null && !mActivity.isFinishing() && mActivity != mainActivity) {
            mActivity.finish();
            if (closeListener != null) {
                closeListener.onAdsClose();
            }
        } else {
            if(mActivity != null && !mActivity.isFinishing()){
                //通过反射从WindowManagerGlobal中移除主窗口之上的广告窗口
                try {
                    // The static sDefaultWindowManager field is read from WindowManagerGlobal. Its
                    // mViews list holds the root view of every window the process has added.
                    Class mWindowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                    Field windowManagerGlobalField = mWindowManagerGlobalClass.getDeclaredField("sDefaultWindowManager");
                    windowManagerGlobalField.setAccessible(true);
                    Object mWindowManagerGlobal = windowManagerGlobalField.get(mWindowManagerGlobalClass);
                    Field viewsField = mWindowManagerGlobal.getClass().getDeclaredField("mViews");
                    viewsField.setAccessible(true);
                    Method removeViewsMethod = mWindowManagerGlobalClass.getMethod("removeView",View.class,boolean.class);
                    List<View> views = (ArrayList<View>) viewsField.get(mWindowManagerGlobal);
                    // Index 0 is taken as the base window, so the loop starts at 1 and removes
                    // only the first remaining view not excluded by the float-window check. With
                    // views [base, floater, ad], only ad is removed.
                    if(views != null && views.size()>1){
                        AdDebugHelper.LogDByDebug("views "+views +" size "+views.size());
                        AdDebugHelper.LogDByDebug("移除广告Window，退出插屏，forceExit");
                        for(int i=1;i<views.size();i++){
                            if(!views.get(i).toString().contains("cn.uc.gamesdk.lib.ui.view.floater.FloatWindowView")){//排除一个UC特有的悬浮
                                removeViewsMethod.invoke(mWindowManagerGlobal,views.get(i),true);
                                break;
                            }
                        }
                        // The listener fires and the method returns whenever more than one view
                        // exists, even if every extra view was skipped by the exclusion.
                        if (closeListener != null) {
                            closeListener.onAdsClose();
                        }
                        return;
                    }
                } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                    // A reflection failure, or a list with one view or fewer, falls through to the
                    // task-based routes below.
                    AdDebugHelper.LogDByDebug("移除广告Window失败" + e.getMessage());
                }

                //顶层Activity不是GameAct时重新启动GameAct，否则移除内容区最上层的View
                ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
                // Reads the task's top activity from the system, not the lifecycle tracker, and
                // matches its short class name by substring.
                ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                String topActivityShortName = cn.getShortClassName();
                AdDebugHelper.LogDByDebug("shortClassName "+topActivityShortName);
                if(!topActivityShortName.contains("GameAct")){
                    try {
                        // The class is built from the package name plus ".GameAct". If no such
                        // class exists, the stack trace is printed and the listener is not called.
                        Class mGameActClass = Class.forName(mActivity.getPackageName()+".GameAct");
                        Intent intent = new Intent(mActivity,mGameActClass);
                        mActivity.startActivity(intent);
                        AdDebugHelper.LogDByDebug("移除广告activity，退出插屏，forceExit");
                        if (closeListener != null) {
                            closeListener.onAdsClose();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }else{
                    AdDebugHelper.LogDByDebug("移除广告View，退出插屏，forceExit");
                    ViewGroup rootLayout = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                    // Requires more than one child, so the first child of the content area is
                    // never removed and only the last-added view goes.
                    if (null != rootLayout && rootLayout.getChildCount() > 1) {
                        rootLayout.removeViewAt(rootLayout.getChildCount()-1);
                        if (closeListener != null) {
                            closeListener.onAdsClose();
                        }
                    }
                }
            }else{
                AdDebugHelper.LogDByDebug("其他原因，不能强制退出广告页");
            }
        }
    }

    /**
     * Only two routes: finish a separate ad activity, or remove the last view added to the main
     * content area, as used for a native ad shown as an interstitial.
     */
    private void forceExitInterGoogle() {
        AdDebugHelper.LogDByDebug(TAG + " forceExitInterGoogle ");
        Activity mActivity = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity mainActivity = (Activity) UserAppHelper.getInstance().getMainAct();

        if (mActivity != null && !mActivity.isFinishing() && mActivity != mainActivity) {
            mActivity.finish();
            if (closeListener != null) {
                closeListener.onAdsClose();
            }

        } else if (mActivity != null && !mActivity.isFinishing()) {
            //Admob 自定义信息流
            AdDebugHelper.LogDByDebug("admob自定义信息流拼插屏，forceExit");

            ViewGroup rootLayout = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (null != rootLayout && rootLayout.getChildCount() > 1) {
                rootLayout.removeViewAt(rootLayout.getChildCount()-1);
                if (closeListener != null) {
                    closeListener.onAdsClose();
                }
            }
        } else {
            AdDebugHelper.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    private void forceExitVideo() {
        AdDebugHelper.LogDByDebug(TAG + " forceExitVideo ");
        Activity mActivity = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity mainActivity = (Activity) UserAppHelper.getInstance().getMainAct();
        AdDebugHelper.LogDByDebug(TAG + " topActivity " + mActivity);

        //正常情况使用finish关闭广告页
        if (mActivity != null && !mActivity.isFinishing() && mActivity != mainActivity) {
            mActivity.finish();
            if (closeListener != null) {
                closeListener.onAdsClose();
            }
        } else {
            // Unlike the interstitial routine, this branch does not check isFinishing. It does
            // nothing, and calls no listener, when the top task activity is already a GameAct.
            if (mActivity != null) {
                //顶层Activity不是GameAct时重新启动GameAct
                ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                String topActivityShortName = cn.getShortClassName();
                AdDebugHelper.LogDByDebug("shortClassName "+topActivityShortName);
                if(!topActivityShortName.contains("GameAct")){
                    try {
                        Class mGameActClass = Class.forName(mActivity.getPackageName()+".GameAct");
                        Intent intent = new Intent(mActivity,mGameActClass);
                        mActivity.startActivity(intent);
                        AdDebugHelper.LogDByDebug("移除广告activity，退出激励视频，forceExit");
                        if (closeListener != null) {
                            closeListener.onAdsClose();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                AdDebugHelper.LogDByDebug("其他原因，不能强制退出广告页");
            }
        }
    }

    /**
     * Only the finish route exists. When the top activity is the main activity, the close is just
     * logged.
     */
    private void forceExitVideoGoogle() {
        AdDebugHelper.LogDByDebug(TAG + " forceExitVideoGoogle ");
        Activity mActivity = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity mainActivity = (Activity) UserAppHelper.getInstance().getMainAct();

        if (mActivity != null && !mActivity.isFinishing() && mActivity != mainActivity) {
            mActivity.finish();
            if (closeListener != null) {
                closeListener.onAdsClose();
            }

        } else {
            AdDebugHelper.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    public boolean isHasInterClose() {
        return hasInterClose;
    }

    public boolean isHasVideoClose() {
        return hasVideoClose;
    }

    /**
     * Ad callbacks set these flags to true when the ad closes by itself, which cancels the effect
     * of a timer that is still pending.
     */
    public void setHasInterClose(boolean hasInterClose) {
        this.hasInterClose = hasInterClose;
    }

    public void setHasVideoClose(boolean hasVideoClose) {
        this.hasVideoClose = hasVideoClose;
    }

    public boolean isHasHomeInterClose() {
        return hasHomeInterClose;
    }

    public void setHasHomeInterClose(boolean hasHomeInterClose) {
        this.hasHomeInterClose = hasHomeInterClose;
    }
}
