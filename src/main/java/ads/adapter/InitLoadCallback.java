package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;

/**
 * The ad is loaded only after the SDK reports a successful init.
 */
class InitLoadCallback implements OppoSdkManager.InitCallback {

    final InitTask task;

    InitLoadCallback(InitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        // Load results are delivered to the adapter's loadListener.
        new NativeAdvanceAd(task.adapter.ctx, task.pid, task.adapter.loadListener).loadAd();
    }
}
