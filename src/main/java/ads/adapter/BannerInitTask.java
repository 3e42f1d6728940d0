package ads.adapter;

/**
 * Runs on the UI thread to init the SDK with the app id, then loads the banner in
 * BannerInitCallback.
 */
class BannerInitTask implements Runnable {
    final OppoBannerAdapter adapter;
    final String appId;
    final String pid;

    BannerInitTask(OppoBannerAdapter adapter, String appId, String pid) {
        this.adapter = adapter;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(this.adapter.ctx, this.appId, new BannerInitCallback(this));
    }
}
