package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;

/**
 * Once OppoAdManager is initialised, starts one native load whose results go to the owner's
 * loadListener.
 */
class InitSuccessCallback implements OppoAdManager.InitCallback {
    final InitTask task;
    InitSuccessCallback(InitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        NativeAdvanceAd mNativeAdvanceAd =  new NativeAdvanceAd(task.owner.ctx, task.pid, task.owner.loadListener);
        mNativeAdvanceAd.loadAd();
    }
}
