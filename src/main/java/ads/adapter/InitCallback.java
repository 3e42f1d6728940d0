package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;

/**
 * Starts the native ad load only after SDK init succeeds; results go to owner's loadListener.
 */
class InitCallback implements OppoSdkManager.InitCallback {
    final InitAndLoadTask task;

    InitCallback(InitAndLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(task.owner.ctx, task.pid, task.owner.loadListener);
        nativeAdvanceAd.loadAd();
    }
}
