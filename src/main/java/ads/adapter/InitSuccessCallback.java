package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;

class InitSuccessCallback implements OppoAdManager.InitCallback {

    final OppoInitTask task;


    InitSuccessCallback(OppoInitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        INativeAdvanceLoadListener loadListener = task.banner.loadListener;
        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(task.banner.ctx, task.adPid, loadListener);
        nativeAdvanceAd.loadAd();
    }
}
