package ads.adapter;

import android.os.Handler;

/**
 * Runs on the UI thread so the Handler binds to the main looper.
 */
class InitAndLoadTask implements Runnable {
	final OppoNativeInterstitial3 owner;

	final String appId;
	final String pid;

	InitAndLoadTask(OppoNativeInterstitial3 owner, String appId, String pid) {
		this.owner = owner;
		this.appId = appId;
		this.pid = pid;
	}

	@Override
	public void run() {
		// startShowAd posts the close-button reveal on this Handler.
		owner.mHander = new Handler();
		OppoSdkManager.getInstance().init(owner.ctx, appId, new InitCallback(this));
	}
}
