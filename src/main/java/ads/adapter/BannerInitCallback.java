package ads.adapter;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.BannerAd;

class BannerInitCallback implements OppoSdkManager.InitCallback {
    final BannerInitTask task;

    BannerInitCallback(BannerInitTask task) {
        this.task = task;
    }

    /**
     * The once-only flags are cleared before the new BannerAd exists, so its first ready and show
     * callbacks go through notify. ctx must be an Activity.
     */
    @Override
   public void onSuccess() {
        this.task.adapter.log(" loadAd");
        this.task.adapter.mBannerRequstBack = false;
        this.task.adapter.mShowBack = false;
        this.task.adapter.mBannerAd = new BannerAd((Activity) this.task.adapter.ctx, this.task.pid);
        this.task.adapter.mBannerAd.setAdListener(this.task.adapter.adListener);
        this.task.adapter.mBannerAd.loadAd();
    }
}
