/*
 * Wraps start-up of the HeyTap mobile ad SDK behind a lazily created singleton and tracks when a
 * banner may show again. init() queues callers' callbacks while a single SDK init request is
 * pending. On success it stores the app id in shared preferences and runs every queued callback. A
 * failure lets the next init() call send a new request. Banner timing compares a caller-supplied
 * time with the time given to setBannerCloseTime, so both must use the same unit.
 */
package ads.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import ads.dau.helper.AdDebugHelper;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;

import java.util.ArrayList;
import java.util.List;

public class OppoSdkManager {
    private static String TAG = "OppoSdkManager";
    private static OppoSdkManager mSdkManager = null;
    private static long BANNER_UPDATE_TIME = 2 * 60;
    boolean initSuccess;
    boolean sdkInitStarted = false;
    List<InitCallback> initCallbacks = new ArrayList<InitCallback>();
    private long mBannerCloseTime = 0;

    public static OppoSdkManager getInstance() {
        if (mSdkManager == null) {
            synchronized (OppoSdkManager.class) {
                if (mSdkManager == null)
                    mSdkManager = new OppoSdkManager();
            }
        }
        return mSdkManager;
    }

    public interface InitCallback {
        public void onSuccess();
    }
    public boolean canShowBanner(long curTime){
        AdDebugHelper.LogDByDebug("canShowBanner time : " + curTime);
        AdDebugHelper.LogDByDebug("canShowBanner mBannerCloseTime : " + mBannerCloseTime);
        // The gap since the last close must exceed 120: closed at 1000, a curTime of 1120 gives
        // false and 1121 gives true.
        if(curTime - mBannerCloseTime > BANNER_UPDATE_TIME){
            return true;
        }
        return false;
    }

    public boolean hasNecessaryPMSGranted() {
        return true;
    }

    public void init(final Context context, final String appId, final InitCallback callback) {

        // A null context or empty appId returns without running or keeping the callback.
        if (context != null && !TextUtils.isEmpty(appId)) {
            // Once the SDK is initialized, the callback runs at once on the calling thread instead
            // of being queued.
            if (initSuccess) {
                if (callback != null)
                    callback.onSuccess();
                return;
            } else {
                if (callback != null)
                    initCallbacks.add(callback);
            }

            // The SDK init is requested once at a time. Later calls before its answer only add
            // their callbacks, which run together in onSuccess; after a failure the next call
            // requests it again and the queued callbacks wait for that answer.
            if (!sdkInitStarted) {
                sdkInitStarted = true;
                final long startTime = System.currentTimeMillis();
                InitParams params = new InitParams.Builder()
                        .build();
                AdDebugHelper.LogDByDebug("init SDK");
                MobAdManager.getInstance().init(context, appId, params, new IInitListener() {
                    @Override
                    public void onSuccess() {
                        // Set before the queued callbacks run, so a callback that calls init again
                        // is answered at once rather than queued.
                        initSuccess = true;
                        SharedPreferences.Editor editor = context.getSharedPreferences("oppoAppid", Context.MODE_MULTI_PROCESS).edit();
                        editor.putString("key_oppo_appid", appId);
                        // commit writes synchronously, so the app id is stored before any callback
                        // runs.
                        editor.commit();
                        AdDebugHelper.LogDByDebug("onSuccess time : " + (System.currentTimeMillis() - startTime));

                        for (InitCallback cb : initCallbacks) {
                            cb.onSuccess();
                        }
                        AdDebugHelper.LogDByDebug("init SDK onSuccess time : " + (System.currentTimeMillis() - startTime));
                    }

                    @Override
                    public void onFailed(String s) {
                        AdDebugHelper.LogDByDebug("init SDK onFail time : " + (System.currentTimeMillis() - startTime));
                        sdkInitStarted = false;
                    }
                });
            }

        }
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        AdDebugHelper.LogDByDebug(TAG + " manufacturer : " + manufacturer);
        if(TextUtils.isEmpty(manufacturer)) return false;
        // Substring matching here is case-sensitive, so a manufacturer reported as lower-case
        // "oppo" gives false.
        return (manufacturer.contains("OPPO") || manufacturer.contains("realme") || manufacturer.contains("OnePlus"));
    }

    public void setBannerCloseTime(long time) {
        mBannerCloseTime = time;
    }
}
