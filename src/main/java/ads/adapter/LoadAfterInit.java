package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;

/**
 * Starts the native load once OppoAdManager init succeeds.
 */
class LoadAfterInit implements OppoAdManager.InitCallback{
    final InitAndLoadTask task;

    LoadAfterInit(InitAndLoadTask task){
        this.task = task;
    }
    @Override
    public void onSuccess() {
        // mNativeAdListener is read at this moment, not when the task was created.
        NativeAdvanceAd mNativeAd = new NativeAdvanceAd(task.oppoNativeAd.ctx, task.pid, task.oppoNativeAd.mNativeAdListener);
        mNativeAd.loadAd();
    }
}
