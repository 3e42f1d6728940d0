package ads.adapter;

/**
 * Initialises the SDK on the UI thread. On success NativeAdInitCallback creates and loads the ad.
 */
class InitRunnable implements Runnable {
    final OppoNativeSplash2 outer;
    final String appId;
    final String pid;

    InitRunnable(OppoNativeSplash2 outer, String appId, String pid) {
        this.outer = outer;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(outer.ctx, appId, new NativeAdInitCallback(this));
    }
}
