/*
 * Native feed facade that delegates to the DbtAdSdkManager singleton. Its listener is given to the
 * manager at construction, and showNative(act) is the same as showNative(act, 0).
 */
package com.valdarix.ad;

import android.content.Context;

import com.valdarix.ad.listener.DbtNativeListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

public class DbtNativeAd {

	public DbtNativeAd() {

	}

	public DbtNativeAd(DbtNativeListener nativeListener) {
		DbtAdSdkManager.getInstance().setNativeListener(nativeListener);
	}

	public void removeNative() {
		DbtAdSdkManager.getInstance().removeFeedNativeAds();
	}

	public void showNative(Context act) {
		showNative(act, 0);
	}

	public void showNative(Context act, int position) {
		DbtAdSdkManager.getInstance().showFeedNative(act, position);
	}

}
