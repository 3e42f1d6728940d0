/*
 * No-op InterstitialListener base, so callers can subclass it and override just the callbacks they
 * need while the others are ignored.
 */
package com.valdarix.ad.listener;

import ads.listener.InterstitialListener;

public class DbtIntersListener implements InterstitialListener {
	@Override
	public void onReceiveAdSuccess() {

	}

	@Override
	public void onReceiveAdFailed(String errMsg) {

	}

	@Override
	public void onShowAd() {

	}

	@Override
	public void onCloseAd() {

	}

	@Override
	public void onClickAd() {

	}
}
