package ads.adapter;

import android.os.Handler;

/**
 * Posted with runOnUiThread, so the Handler created here is bound to the main looper.
 */
class InitTask implements Runnable {
    final OppoNativeInters owner;
    final String appId;
    final String pid;

    InitTask(OppoNativeInters inters, String appId, String pid) {
        this.owner = inters;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        owner.mHander = new Handler();
        OppoAdManager.getInstance().init(owner.ctx, appId, new InitSuccessCallback(this));
    }
}
