/*
 * No-op CoreListener base for native feed ads. Each callback receives the FeedNativeAdapter that
 * raised it; success also carries a data map and failure an error message. Subclasses override
 * only what they need.
 */
package com.valdarix.ad.listener;

import ads.adapter.FeedNativeAdapter;
import ads.listener.CoreListener;

import java.util.HashMap;

public class DbtNativeListener implements CoreListener {

	@Override
	public void onReceiveNativeAdSuccess(FeedNativeAdapter adapter, HashMap<String, Object> data) {

	}

	@Override
	public void onReceiveNativeAdFailed(FeedNativeAdapter adapter, String errMsg) {

	}

	@Override
	public void onClickNativeAd(FeedNativeAdapter adapter) {

	}

	@Override
	public void onNativeAdClose(FeedNativeAdapter adapter) {

	}

	@Override
	public void onNativeAdVisible(FeedNativeAdapter adapter, int visibility) {

	}

	@Override
	public void onShowNativeAd(FeedNativeAdapter adapter) {

	}
}
