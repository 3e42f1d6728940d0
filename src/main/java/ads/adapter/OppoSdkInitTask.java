package ads.adapter;

import android.os.Handler;

/**
 * Runs on the UI thread, so the Handler created here posts to the main looper.
 */
class OppoSdkInitTask implements Runnable {
    final OppoNativeInterstitial2 adapter;
    final String appId;
    final String pid;

    OppoSdkInitTask(OppoNativeInterstitial2 adapter, String appId, String pid) {
        this.adapter = adapter;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        adapter.mHander = new Handler();
        OppoAdManager.getInstance().init(adapter.ctx, appId, new SdkInitCallback(this));
    }

}
