package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;

class SdkInitCallback implements OppoSdkManager.InitCallback {
    final SdkInitRunnable initRunnable;

    SdkInitCallback(SdkInitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    @Override
    public void onSuccess() {
        new NativeAdvanceAd(initRunnable.owner.ctx, initRunnable.pid, initRunnable.owner.loadListener).loadAd();
    }
}
