/*
 * Shows an Oppo SDK interstitial through the BaseInterstitialAd lifecycle. startRequestAd checks
 * the device, the ids, the activity state and the permission, then on the UI thread
 * OppoInterLoadTask starts SDK init, and OppoInterInitCallback creates, wires and loads an
 * InterstitialAd. The SDK answers through adListener, which updates isloaded and isShow and
 * reports ready, failure, show, click and close. startShowAd displays the loaded ad unless it is
 * already on screen, and onFinishClearCache unhooks and destroys it.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valdarix.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdReporter;

public class OppoInterAdapter extends BaseInterstitialAd {

    public static final int ADPLAT_ID = 636;// 广告平台id
    private static String TAG = ADPLAT_ID + "------Oppo Inters ";// log标记

    private boolean isloaded = false;// 广告是否加载完成
    private boolean isShow = false;// 广告是否展示
    InterstitialAd mInteractionAd;

    public OppoInterAdapter(Context context, InterAdzConfig baseAdzConfig, AdPlatConfig baseAdPlatConfig, AdReporter baseAdReporter) {
        super(context, baseAdzConfig, baseAdPlatConfig, baseAdReporter);
    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded isloaded ： " + isloaded);
        return isloaded;
    }

    //清除所有的缓存
    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (adListener != null) {
            adListener = null;
        }
        // The listener is cleared before destroyAd and the reference is dropped, so startShowAd
        // finds no ad afterwards.
        if (mInteractionAd != null) {
            mInteractionAd.setAdListener(null);
            mInteractionAd.destroyAd();
            mInteractionAd = null;
        }
    }

    // 广告展示超出时间
    @Override
    public int getShowOutTime() {
        return 4 * 1000;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()) return false;
        // Both flags are reset on every request, so an earlier show does not block the next one.
        isloaded = false;
        isShow = false;
        //初始化广告配置参数
        String ids[] = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String posId = ids[1];
        log("appid : " + appId);
        log("pid : " + posId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Unlike the earlier returns, a missing permission also reports a request failure before
        // returning false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }
        ((Activity) ctx).runOnUiThread(new OppoInterLoadTask(this, appId, posId));
        return true;
    }

    IInterstitialAdListener adListener = new IInterstitialAdListener() {
        @Override
        public void onAdShow() {
            log(" 展示广告");
            isShow = true;
            notifyShowAd();
        }

        @Override
        public void onAdReady() {
            // Ready and failure events that arrive after the request timed out, or once the
            // activity is finishing, are ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功 ");
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClose() {
            log(" 关闭广告 ");
            isShow = false;
            notifyCloseAd();
        }

        @Override
        public void onAdFailed(String s) {
            // The old single-argument failure callback only logs; failures are reported through
            // the two-argument overload.
            log("onAdFailed 老接口");
        }

        @Override
        public void onAdFailed(int i, String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "code ： " + i + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            isloaded = false;
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // isShow is set by onAdShow and cleared by onAdClose, so a second call while the ad is on
        // screen does nothing.
        if (isShow) {
            return;
        }
        new DbtBannerAd().hideBanner(ctx);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown if the ad was never created or has been destroyed by
                // onFinishClearCache.
                if (mInteractionAd != null) {
                    mInteractionAd.showAd();
                }
            }
        });
    }

    /**
     * Rebuilds TAG from adPlatConfig.platId on every call, replacing the ADPLAT_ID-based starting
     * value.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Oppo Inters ";
        AdDebugHelper.LogDByDebug(TAG + msg);
    }

/**
 * Runs on the UI thread and starts SDK init with the app id, passing itself on so the callback can
 * reach the adapter and the placement id.
 */
static class OppoInterLoadTask implements Runnable {
    final OppoInterAdapter adapter;
    final String appId;
    final String posId;

    OppoInterLoadTask(OppoInterAdapter adapter, String appId, String posId) {
        this.adapter = adapter;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(this.adapter.ctx, this.appId, new OppoInterInitCallback(this));
    }
}

/**
 * On init success the interstitial is built for the Activity context, and its listener is attached
 * before loadAd so that onAdReady or onAdFailed reaches the adapter.
 */
static class OppoInterInitCallback implements OppoSdkManager.InitCallback {
    final OppoInterLoadTask task;

    OppoInterInitCallback(OppoInterLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        this.task.adapter.mInteractionAd = new InterstitialAd((Activity) this.task.adapter.ctx, this.task.posId);
        this.task.adapter.mInteractionAd.setAdListener(this.task.adapter.adListener);
        this.task.adapter.mInteractionAd.loadAd();
    }
}
}
