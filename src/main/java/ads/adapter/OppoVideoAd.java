/*
 * Loads and shows a rewarded video through the heytap SDK and forwards its callbacks to the
 * VideoAdapter notify methods. startRequestAd checks the device, the "appId,pid" pair and
 * permissions, then runs SDK init. On success it builds a RewardVideoAd only when the pid has
 * changed, then loads it. The listener sets isloaded on success, and isLoaded also requires the
 * SDK's isReady. startShowAd posts showAd to the UI thread. The mCloseNum counter makes sure each
 * play reports close at most once, whether it comes from closing the video or the landing page.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.VideoAdListener;

/**
 * Rewarded video adapter for platform 636. Loads after OppoSdkManager init and shows on the UI
 * thread.
 */
public class OppoVideoAd extends VideoAdapter {
    public static final int ADPLAT_ID = 636;
    private static String TAG = ADPLAT_ID + "------Oppo Video ";

    /**
     * True only after onAdSuccess arrives before timeout with a live activity. It is cleared at
     * each request start and in cleanup.
     */
    private boolean isloaded = false;
    private RewardVideoAd mRewardVideoAd;
    /**
     * Pid of the current mRewardVideoAd, which lets later requests for the same pid reuse the
     * instance.
     */
    private String mPid = null;
    /**
     * 0 means close has not yet been reported for the current play. Request start and play start
     * reset it, and the first delayed close handler sets it to 1.
     */
    private int mCloseNum = 0;

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Oppo Video ";
        AdDebugHelper.LogDByDebug(TAG + msg);
    }

    public OppoVideoAd(Context context, VideoAdzConfig videoAdzConfig, AdPlatConfig adPlatConfig, VideoAdListener videoAdListener) {
        super(context, videoAdzConfig, adPlatConfig, videoAdListener);
    }


    IRewardVideoAdListener listener = new IRewardVideoAdListener() {
        @Override
        public void onAdClick(long l) {
            log(" 视频广告被点击");
            notifyClickAd();
        }

        @Override
        public void onAdFailed(int paramSdkErr, String paramString) {
            // A failure arriving after timeout is dropped without notifying.
            if (isTimeOut) {
                return;
            }
            String msg = "code ： " + paramSdkErr + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdFailed(String s) {
            log("onAdFailed 老接口");
        }

        @Override
        public void onAdSuccess() {
            // If the activity is gone or the request timed out, isloaded stays false and isLoaded
            // keeps returning false.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log(" 请求成功");
                isloaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onLandingPageClose() {
            log(" 视频广告落地页关闭");
            if (ctx != null && !((Activity) ctx).isFinishing())
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Both close paths check and set the counter. If the video closes
                                // at time t and the landing page at t+0.5 s, the first runnable
                                // fires at t+1 s and sets it to 1, so the second one skips.
                                if (mCloseNum == 0) {
                                    mCloseNum = 1;
                                    notifyCloseVideoAd();
                                }
                            }
                        }, 1000);
        }

        @Override
        public void onLandingPageOpen() {
            log(" 视频广告落地页打开");

        }

        @Override
        public void onReward(Object... objects) {
            log(" 获得奖励");
            // The reward is reported with an empty string argument.
            notifyVideoRewarded("");
        }

        @Override
        public void onVideoPlayClose(long l) {
            log(" 视频广告被关闭，当前播放进度 = " + l + " 秒");
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mCloseNum == 0) {
                                mCloseNum = 1;
                                notifyCloseVideoAd();
                            }
                        }
                    }, 1000);
        }

        @Override
        public void onVideoPlayComplete() {
            log(" 播放完成");
            notifyVideoCompleted();
        }

        @Override
        public void onVideoPlayError(String paramString) {
            log(" 播放错误");
            // A play error reports start, a show error with code 0, and then close. This close is
            // immediate and does not check mCloseNum.
            notifyVideoStarted();
            notifyShowAdError(0, paramString);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoPlayStart() {
            log(" 播放开始");
            notifyVideoStarted();
            // Resetting here lets the close of this play be reported even if an earlier play
            // already set the counter.
            mCloseNum = 0;
        }
    };


    @Override
    public void startShowAd() {
        // The Activity cast needs ctx to be an Activity. The show runs on the UI thread and does
        // nothing while no ad exists.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardVideoAd != null) {
                    log(" showAd");
                    mRewardVideoAd.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
            // The pid is cleared together with the ad, so the next request always builds a new
            // RewardVideoAd.
            mPid = null;
        }
        if (null != listener) {
            listener = null;
        }
    }

    @Override
    public int getShowOutTime() {
        // Show timeout fixed at 4000 ms.
        return 4 * 1000;
    }

    @Override
    public boolean isLoaded() {
        if (mRewardVideoAd != null) {
            log("mRewardVideoAd isReady: " + mRewardVideoAd.isReady());
        }
        // All three must hold: the success callback seen, an ad instance present, and the SDK
        // reporting it ready.
        return isloaded && mRewardVideoAd != null && mRewardVideoAd.isReady();
    }

    @Override
    public void onResume() {
        log(" onResume");
    }

    @Override
    public void onPause() {


    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Finishes on timeout whether or not the ad loaded, unlike the splash adapter.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }

        isloaded = false;

        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appId = ids[0];
        final String pid = ids[1];
        log("appid : " + appId);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        mCloseNum = 0;

        OppoSdkManager.getInstance().init(ctx, appId, new OppoSdkManager.InitCallback() {
            @Override
            public void onSuccess() {
                // On the first request for "456", mPid is null, so an ad is created. A second
                // request for "456" reuses that ad and only reloads. After cleanup mPid is null
                // again, so the next request creates a new one.
                if (!TextUtils.equals(mPid, pid)) {
                    mRewardVideoAd = new RewardVideoAd(ctx, pid, listener);
                    mPid = pid;
                }
                RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder()
                        .setFetchTimeout(30000)
                        .build();
                mRewardVideoAd.loadAd(rewardVideoAdParams);
            }
        });
        return true;
    }
}
