package ads.adapter;

class OppoInitTask implements Runnable {
    final OppoNativeBanner banner;
    final String appId;
    final String adPid;

    OppoInitTask(OppoNativeBanner banner, String appId, String adPid) {
        this.banner = banner;
        this.appId = appId;
        this.adPid = adPid;
    }

    public void run() {
        OppoAdManager adManager = OppoAdManager.getInstance();
        adManager.init(banner.ctx, appId, new InitSuccessCallback(this));
    }

}
