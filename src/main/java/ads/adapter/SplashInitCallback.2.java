package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;

/**
 * Once the manager has initialised, it loads the native ad for posId and hands the results to the
 * owner's loadListener.
 */
class SplashInitCallback implements OppoAdManager.InitCallback {
    final InitAndLoadTask task;

    SplashInitCallback(InitAndLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        new NativeAdvanceAd(this.task.owner.ctx, this.task.posId, this.task.owner.loadListener).loadAd();
    }
}
