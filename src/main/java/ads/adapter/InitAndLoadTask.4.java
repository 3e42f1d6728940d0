package ads.adapter;

/**
 * Runs on the UI thread: initializes the SDK with appId, then loads pid through the callback.
 */
class InitAndLoadTask implements Runnable {
        final OppoNativeAdapter adapter;
        final String appId;
        final String pid;

        InitAndLoadTask(OppoNativeAdapter adapter, String appId, String pid) {
            this.adapter = adapter;
            this.appId = appId;
            this.pid = pid;
        }

        @Override
        public void run() {
            OppoAdManager.getInstance().init(adapter.ctx, appId, new NativeAdInitCallback(this));
        }
    }
