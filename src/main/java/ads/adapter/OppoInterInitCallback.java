package ads.adapter;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialAd;

class OppoInterInitCallback implements OppoAdManager.InitCallback {
    final OppoInterLoadTask task;

    OppoInterInitCallback(OppoInterLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        this.task.adapter.mInteractionAd = new InterstitialAd((Activity) this.task.adapter.ctx, this.task.posId);
        // The listener is attached before loadAd so the ready or failure callback of this load
        // reaches the adapter.
        this.task.adapter.mInteractionAd.setAdListener(this.task.adapter.adListener);
        this.task.adapter.mInteractionAd.loadAd();
    }
}
