package ads.adapter;

class CloseDelayRunnable implements Runnable {
    final AdInteractListener listener;

    CloseDelayRunnable(AdInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.log("点击广告2秒后移除广告");
        listener.owner.closeAd();
    }
}
