/*
 * An interstitial video adapter built on the imported InterstitialVideoAd SDK. startRequestAd
 * checks the configured app and placement ids and the required permissions, then asks
 * OppoSdkManager to initialise and only builds and loads the ad in the init callback, so the
 * result comes back later through the listener. The listener callbacks set isRquestSuccess and
 * pass events into the base class's notify methods. isLoaded reports that flag, and startShowAd
 * displays the ad on the UI thread. The flags are reset at the start of each request.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valdarix.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdReporter;

public class OppoInterstitialAd extends BaseInterstitialAd {
    public static final int ADPLAT_ID = 694;
    /**
     * True from onAdReady until a close or failure callback; isLoaded returns it.
     */
    private boolean isRquestSuccess = false;
    /**
     * Holds the placement id of the most recently created ad object.
     */
    private String mPid = null;
    private InterstitialVideoAd mInterstitialAd;// 插屏广告
    /**
     * A static field that log() rewrites with the current platId, so every instance shares it, and
     * the ADPLAT_ID prefix lasts only until the first log call.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Video Inters ";
    /**
     * Stays -1 until onAdShow sets it to 0; it is only used in logging.
     */
    private int mCloseNum = -1;
    private boolean isShowAd = false;

    IInterstitialVideoAdListener mInterstitialVideoAdListener = new IInterstitialVideoAdListener() {// 实现插屏视频广告的监听接口

        @Override
        public void onAdClose() {
            // Close events are ignored once the activity is finishing; the cast requires ctx to be
            // an Activity.
            if (ctx != null && !( (Activity)ctx).isFinishing()) {
                isRquestSuccess = false;
                log(" 关闭广告 mCloseNum : " + mCloseNum);
                notifyCloseAd();
            }
        }

        @Override
        public void onAdFailed(String s) {
            // The single-argument failure callback only logs; the two-argument version below does
            // the routing.
            log(" 老接口");
        }

        @Override
        public void onAdReady() {
            if (ctx == null || ( (Activity)ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            isRquestSuccess = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdShow() {
            if (ctx == null || ( (Activity)ctx).isFinishing()) {
                return;
            }
            log(" 展示广告  ");
            mCloseNum = 0;
            isShowAd = true;
        }

        @Override
        public void onVideoPlayComplete() {
            log(" onVideoPlayComplete  ");
        }

        @Override
        public void onAdClick() {// 点击广告
            log(" onAdClick  ");
            notifyClickAd();
        }

        @Override
        public void onAdFailed(int code, String paramString) {
            String msg = "code ： " + code + " paramString : " + paramString;
            // A failure after onAdReady counts as a failed show and closes the ad; otherwise it is
            // a failed request. So ready followed by a failure leads to notifyCloseAd, not
            // notifyRequestAdFail.
            if(isRquestSuccess){
                log(" 展示失败 msg : " + msg);
                notifyCloseAd();
            }else {
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
            // Cleared in either case so that isLoaded returns false afterwards.
            isRquestSuccess = false;
        }
    };

    public OppoInterstitialAd(Context context, InterAdzConfig adzConfig,
                              AdPlatConfig adPlatConfig, AdReporter reporter) {
        super(context, adzConfig, adPlatConfig, reporter);
    }

    private void log(String text) {
        TAG = adPlatConfig.platId + "------Oppo Video Inters ";
        AdDebugHelper.LogDByDebug(TAG + text);
    }


    @Override
    public int getShowOutTime() {
        return 4000;
    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter through finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()){
            return false;
        }
        // Clearing the flags stops a ready state left over from an earlier request from counting
        // as loaded.
        isShowAd = false;
        isRquestSuccess = false;
        String adIdStr = adPlatConfig.adIdVals;
        // adIdVals is expected to be "appid,pid": "a1,p9" gives appid a1 and placement p9. Extra
        // fields are ignored, and fewer than two fields make the request fail at once.
        final String[] adid = adIdStr.split(",");
        if (adid.length < 2) {
            return false;
        }
        final String appid = adid[0];
        final String pid = adid[1];//广告位id
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // Missing permissions are reported through notifyRequestAdFail as well as by returning
        // false.
        if(!OppoSdkManager.getInstance().hasNecessaryPMSGranted()){
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Returns true as soon as initialisation has been started; the loaded ad arrives later
        // through onAdReady or onAdFailed.
        OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.InitCallback() {
            @Override
            public void onSuccess() {
                if (!TextUtils.equals(mPid, pid)) {
                    mInterstitialAd = new InterstitialVideoAd((Activity) ctx, pid, mInterstitialVideoAdListener);
                    mPid = pid;
                } else {
                    mInterstitialAd = new InterstitialVideoAd((Activity) ctx, pid, mInterstitialVideoAdListener);
                }
                mInterstitialAd.loadAd();
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        new DbtBannerAd().hideBanner(ctx);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays null if initialisation never succeeded; in that case nothing is shown and
                // no show is reported.
                if (mInterstitialAd != null) {
                    mInterstitialAd.showAd();
                    notifyShowAd();
                }
            }
        });
    }


}
