package ads.adapter;

/**
 * Runs on the UI thread. It initializes the SDK with appId, and the callback then loads posId.
 */
class OppoExpressLoadTask implements Runnable {
    final OppoExpressInterAdapter adapter;
    final String appId;
    final String posId;

    OppoExpressLoadTask(OppoExpressInterAdapter adapter, String appId, String posId) {
        this.adapter = adapter;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void run() {
        OppoAdManager.getInstance().init(this.adapter.ctx, this.appId, new OppoExpressInitCallback(this));
    }
}
