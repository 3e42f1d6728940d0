package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;

class SdkInitCallback implements OppoAdManager.InitCallback {
    final OppoSdkInitTask task;

    SdkInitCallback(OppoSdkInitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        // Loading starts only after SDK init succeeds, with the adapter's own load listener.
        new NativeAdvanceAd(task.adapter.ctx, task.pid, task.adapter.loadListener).loadAd();
    }
}
