/*
 * No-op BannerListener base: subclasses override only the events they care about, and the rest do
 * nothing.
 */
package com.valdarix.ad.listener;

import ads.listener.BannerListener;

public class DbtBannerListener implements BannerListener {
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
