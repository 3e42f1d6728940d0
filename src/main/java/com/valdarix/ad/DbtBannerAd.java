/*
 * Thin banner facade: each call forwards to the shared DbtAdSdkManager singleton, and the listener
 * constructor hands its listener to that manager. The no-argument constructor registers nothing.
 */
package com.valdarix.ad;

import android.content.Context;

import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

public class DbtBannerAd {

	public DbtBannerAd() {

	}

	public DbtBannerAd(DbtBannerListener bannerListener) {
		DbtAdSdkManager.getInstance().setBannerListener(bannerListener);
	}

	public void hideBanner(Context act) {
		DbtAdSdkManager.getInstance().hiddenBannerView(act);
	}

	public void showBanner(Context act, int position) {
		DbtAdSdkManager.getInstance().showBannerView(act, position);
	}

}
