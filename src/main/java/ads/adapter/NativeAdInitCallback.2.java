package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAd;

/**
 * The ad is created only after SDK init succeeds. Any exception from construction or loadAd is
 * reported as a request failure.
 */
class NativeAdInitCallback implements OppoSdkManager.InitCallback {
    final InitRunnable runnable;

    NativeAdInitCallback(InitRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess() {
        try {
            runnable.outer.mNativeAd = new NativeAd(
                    runnable.outer.ctx,
                    runnable.pid,
                    runnable.outer.adListener);
            runnable.outer.mNativeAd.loadAd();
        } catch (Exception e) {
            runnable.outer.log("开屏初始化失败:" + e.toString());
            runnable.outer.notifyRequestAdFail(e.toString());
        }
    }
}
