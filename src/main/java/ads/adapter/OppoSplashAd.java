/*
 * Runs one splash request against the heytap SDK and maps its callbacks onto the SplashAdBase
 * notify methods. startRequestAd checks the device, the "appId,pid" pair in adIdVals, the activity
 * and permissions in that order, and only then posts SDK init. SplashInitCallback passes this
 * object's listener into the new SplashAd, so the listener must still be set when init finishes.
 * The isLoad flag records that the splash was shown, which makes requestTimeOut leave it alone.
 * onFinishClearCache drops the listener, destroys the SDK ad and runs removeTop.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.weltaria.common.utils.CommonUtil;

import ads.config.AdPlatConfig;
import ads.config.SplashAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.SplashAdListener;

/**
 * Splash adapter for platform 636. Requires ctx to be an Activity, because it is cast without a
 * check. The SDK splash is built on the UI thread once OppoSdkManager init succeeds, and results
 * come back through listener.
 */
public class OppoSplashAd extends SplashAdBase {

    public static final int ADPLAT_ID = 636;
    /**
     * Static, so every instance shares it. log rebuilds it from the configured platId before each
     * message.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Splash ";
    SplashAd mSplashAd;
    /**
     * Set true only in onAdShow and reset at the start of each request. It gates requestTimeOut
     * and removeTop.
     */
    private boolean isLoad;

    public OppoSplashAd(ViewGroup viewGroup, Context context, SplashAdzConfig splashAdzConfig, AdPlatConfig adPlatConfig, SplashAdListener splashAdListener) {
        super(viewGroup, context, splashAdzConfig, adPlatConfig, splashAdListener);
    }

    final void log(String msg) {
        TAG = adPlatConfig.platId + "------Oppo Splash ";
        AdDebugHelper.LogDByDebug(TAG + msg);
    }


    /**
     * SplashInitCallback passes this field to the SplashAd constructor. onFinishClearCache sets it
     * to null, so it must be handed over before cleanup.
     */
    ISplashAdListener listener = new ISplashAdListener() {
        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismissed() {
            log(" 广告关闭");
            removeTop();
            // Close is reported 1000 ms later through a Handler bound to the calling thread's
            // Looper.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            notifyCloseAd();
                        }
                    }, 1000);
        }

        @Override
        public void onAdFailed(int paramSdkErr, String paramString) {
            // A failure after timeout, or once the activity is finishing, is ignored. Otherwise it
            // is reported and the ad is cleaned up.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                String msg = "code ： " + paramSdkErr + " paramString : " + paramString;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
                onFinishClearCache();

            }
        }

        @Override
        public void onAdFailed(String s) {
            log("onAdFailed 老接口");
        }

        @Override
        public void onAdShow() {
            // A splash loads and shows in one step, so a show counts as both request success and
            // display. Setting isLoad here stops a later timeout from finishing the ad.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log(" 展示广告");
                isLoad = true;
                notifyRequestAdSuccess();
                notifyShowAd();
            }
        }

        @Override
        public void onAdShow(String s) {
            log(" onAdShow :" + s);
        }
    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        if (null != listener) {
            listener = null;
        }
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
        removeTop();
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Once the splash is on screen, the timeout is ignored so the displayed ad is not torn
        // down.
        if (isLoad) {
            return;
        }
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }

        // Cleared before validation, so a refused request still drops the previous show state.
        isLoad = false;

        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appID = ids[0];
        final String pid = ids[1];
        log("appid : " + appID);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new SplashInitRunnable(this, appID, pid));
        return true;
    }


    /**
     * Acts only when not timed out, the activity is alive and the splash has shown. On the UI
     * thread it inspects the activity's content view and logs when that view holds more than one
     * child.
     */
    private void removeTop() {
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (!isLoad) {
            return;
        }
        try {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup content = ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content);
                    if (content.getChildCount() > 1) {
                        log("removeTopView");
                    }
                }
            });

        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    /**
     * Returns the label of this app's own package, used as the splash title.
     */
    final String getAppName(Context ctx) {
        ApplicationInfo pinfo = null;
        PackageManager pm = null;
        try {
            pm = ctx.getPackageManager();
            pinfo = pm.getApplicationInfo(CommonUtil.getAppPkgName(ctx), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(pinfo);
    }


    final String getAppDesc() {
        return "游戏创造快乐";
    }

/**
 * Static nested class, so it carries the adapter explicitly. It runs on the UI thread, starts SDK
 * init with appId and passes itself to the callback so that the pid travels with it.
 */
static class SplashInitRunnable implements Runnable {
    final OppoSplashAd splashAd;
    final String appId;
    final String pid;

    SplashInitRunnable(OppoSplashAd splashAd, String appId, String pid) {
        this.splashAd = splashAd;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(splashAd.ctx, appId, new SplashInitCallback(this));
    }
}

/**
 * Runs after OppoSdkManager init and builds the SplashAd from the ids carried by the runnable.
 */
static class SplashInitCallback implements OppoSdkManager.InitCallback {
    final SplashInitRunnable runnable;

    SplashInitCallback(SplashInitRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess() {
        // skipOutTime is in seconds and becomes milliseconds; 3.5 gives 3500, and the int cast
        // truncates, so 2.0005 gives 2000.
        int timeout = (int) (runnable.splashAd.adzConfig.skipOutTime * 1000.0);
        try {
            SplashAdParams splashAdParams = new SplashAdParams.Builder()
                    .setFetchTimeout(timeout)
                    .setTitle(runnable.splashAd.getAppName(runnable.splashAd.ctx))
                    .setDesc(runnable.splashAd.getAppDesc())
                    .build();

            // Stored on the adapter so onFinishClearCache can destroy it. Any exception from the
            // builder or the constructor is reported as a request failure.
            runnable.splashAd.mSplashAd = new SplashAd((Activity) runnable.splashAd.ctx, runnable.pid, runnable.splashAd.listener, splashAdParams);
        } catch (Exception e) {
            runnable.splashAd.log("开屏初始化失败:" + e.toString());
            runnable.splashAd.notifyRequestAdFail(e.toString());
        }
    }
}
}
