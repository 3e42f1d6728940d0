/*
 * No-op VideoListener base covering load, start, click, completion, reward and close events.
 * Subclasses override only what they need, as VALDARIXAds does.
 */
package com.valdarix.ad.listener;

import ads.listener.VideoListener;

public class DbtVideoListener implements VideoListener {
	@Override
	public void onVideoAdLoaded() {

	}

	@Override
	public void onVideoAdFailedToLoad(String errMsg) {

	}

	@Override
	public void onVideoAdClosed() {

	}

	@Override
	public void onVideoStarted() {

	}

	@Override
	public void onVideoAdClick() {

	}

	@Override
	public void onVideoCompleted() {

	}

	@Override
	public void onVideoRewarded(String reward) {

	}
}
