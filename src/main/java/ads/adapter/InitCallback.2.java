package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAd;

class InitCallback implements OppoAdManager.InitCallback {
    final InitTask task;

    InitCallback(InitTask initTask) {
        this.task = initTask;
    }

    public void onSuccess() {
        InitTask initTask = this.task;
        OppoNativeBanner2 nativeBanner = initTask.banner;
        nativeBanner.mNativeAd = new NativeAd(nativeBanner.ctx, initTask.pid, nativeBanner.nativeAdListener);
        this.task.banner.mNativeAd.loadAd();
    }
}
