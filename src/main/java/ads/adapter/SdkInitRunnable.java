package ads.adapter;

class SdkInitRunnable implements Runnable {
    final OppoNativeInterstitial owner;
    final String appId;
    final String pid;

    SdkInitRunnable(OppoNativeInterstitial owner, String appId, String pid) {
        this.owner = owner;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(owner.ctx, appId, new SdkInitCallback(this));
    }
}
