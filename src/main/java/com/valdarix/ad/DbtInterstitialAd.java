/*
 * Interstitial facade over the DbtAdSdkManager singleton. The listener is held by the manager, not
 * by this object, and destroy clears it there by passing null. Overloads without a location use
 * "game", so isInterstitialReady() asks the same as isInterstitialReady("game").
 */
package com.valdarix.ad;

import android.content.Context;

import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

public class DbtInterstitialAd {

	public DbtInterstitialAd() {

	}

	public DbtInterstitialAd(DbtIntersListener intersListener) {
		DbtAdSdkManager.getInstance().setIntersListener(intersListener);
	}

	public void destroy() {
		DbtAdSdkManager.getInstance().setIntersListener(null);
	}

	public boolean isInterstitialReady() {
		return DbtAdSdkManager.getInstance().isInterstitialReady("game");
	}

	public boolean isInterstitialReady(String location) {
		return DbtAdSdkManager.getInstance().isInterstitialReady(location);
	}

	public void showInterstitalView(Context act) {
		showInterstitalView(act, "game");
	}

	public void showInterstitalView(Context act, String location) {
		DbtAdSdkManager.getInstance().showInterstitalView(act, location);
	}

}
