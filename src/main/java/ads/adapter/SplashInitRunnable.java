package ads.adapter;

/**
 * Carries appId and pid onto the UI thread, where init and SplashAd creation run.
 */
class SplashInitRunnable implements Runnable {
    final OppoSplashAd splashAd;
    final String appId;
    final String pid;

    SplashInitRunnable(OppoSplashAd splashAd, String appId, String pid) {
        this.splashAd = splashAd;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoAdManager.getInstance().init(splashAd.ctx, appId, new SplashInitCallback(this));
    }
}
