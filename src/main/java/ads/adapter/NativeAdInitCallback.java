package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeAd;

/**
 * After SDK init succeeds, creates the adapter's NativeAd with its listener and starts loading.
 */
class NativeAdInitCallback implements OppoAdManager.InitCallback {
        final InitAndLoadTask task;

        NativeAdInitCallback(InitAndLoadTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess() {
            task.adapter.mNativeAd = new NativeAd(task.adapter.ctx, task.pid, task.adapter.mNativeAdListener);
            task.adapter.mNativeAd.loadAd();
        }
    }
