package ads.adapter;

/**
 * Runs on the UI thread. It initializes the SDK with appId, and the callback then loads posId.
 */
class OppoInterLoadTask implements Runnable {
    final OppoInterAdapter adapter;
    final String appId;
    final String posId;

    OppoInterLoadTask(OppoInterAdapter adapter, String appId, String posId) {
        this.adapter = adapter;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void run() {
        OppoAdManager.getInstance().init(this.adapter.ctx, this.appId, new OppoInterInitCallback(this));
    }
}
