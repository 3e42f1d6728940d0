package ads.adapter;

class InitTask implements Runnable {
    final OppoNativeBanner2 banner;
    final String appId;
    final String pid;

    InitTask(OppoNativeBanner2 nativeBanner, String appId, String pid) {
        this.banner = nativeBanner;
        this.appId = appId;
        this.pid = pid;
    }

    public void run() {
        OppoAdManager.getInstance().init(this.banner.ctx, this.appId, new InitCallback(this));
    }
}
