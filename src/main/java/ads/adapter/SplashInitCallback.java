package ads.adapter;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * Runs after OppoAdManager init and builds the SplashAd from the ids carried by the runnable.
 */
class SplashInitCallback implements OppoAdManager.InitCallback {
    final SplashInitRunnable runnable;

    SplashInitCallback(SplashInitRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess() {
        // skipOutTime is in seconds and becomes milliseconds, truncated. For example, 3.5 gives
        // 3500.
        int timeout = (new Double(runnable.splashAd.adzConfig.skipOutTime * 1000.0)).intValue();
        try {
            SplashAdParams splashAdParams = new SplashAdParams.Builder()
                    .setFetchTimeout(timeout)
                    .setTitle(runnable.splashAd.getAppName(runnable.splashAd.ctx))
                    .setDesc(runnable.splashAd.getAppDesc())
                    .build();

            runnable.splashAd.mSplashAd = new SplashAd((Activity) runnable.splashAd.ctx, runnable.pid, runnable.splashAd.listener, splashAdParams);
        } catch (Exception e) {
            runnable.splashAd.log("开屏初始化失败:" + e.toString());
            runnable.splashAd.notifyRequestAdFail(e.toString());
        }
    }
}
