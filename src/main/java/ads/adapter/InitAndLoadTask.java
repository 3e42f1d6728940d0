package ads.adapter;

/**
 * Posted to the UI thread. It inits the SDK with appId, then loads pid after init succeeds.
 */
class InitAndLoadTask implements Runnable{
    final OppoNativeAd oppoNativeAd;
    final String appId;
    final String pid;

    InitAndLoadTask(OppoNativeAd oppoNativeAd, String appId, String pid){
        this.oppoNativeAd = oppoNativeAd;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoAdManager.getInstance().init(oppoNativeAd.ctx,
                appId, new LoadAfterInit(this));
    }
}
