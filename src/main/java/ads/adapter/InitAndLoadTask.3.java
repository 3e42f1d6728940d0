package ads.adapter;

/**
 * Posted with runOnUiThread, so initialisation starts on the UI thread; loading follows in
 * SplashInitCallback.
 */
class InitAndLoadTask implements Runnable {
    final OppoNativeSplash owner;
    final String appId;
    final String posId;

    InitAndLoadTask(OppoNativeSplash self, String appId, String posId) {
        this.owner = self;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void run() {
        OppoAdManager.getInstance().init(this.owner.ctx, this.appId, new SplashInitCallback(this));
    }
}
