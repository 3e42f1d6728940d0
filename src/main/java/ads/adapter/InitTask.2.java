package ads.adapter;

/**
 * This runs on the UI thread. The posId is kept for the load that follows a successful init.
 */
class InitTask implements Runnable {

    final OppoNativeVideoInters adapter;
    final String appId;
    final String pid;

    InitTask(OppoNativeVideoInters adapter, String appId, String pid) {
        this.adapter = adapter;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        // Only the appId is needed for SDK init; loading happens in the callback.
        OppoSdkManager.getInstance().init(adapter.ctx, appId, new InitLoadCallback(this));
    }
}
