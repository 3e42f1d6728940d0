/*
 * Rewarded video facade over the DbtAdSdkManager singleton, which is given the listener at
 * construction and has it cleared by destroy. Readiness is checked with UserAppHelper.curApp()
 * rather than a caller Context, and showVideo(act) uses position 0. Activity results reach the
 * manager only when the host forwards them through onActivityResult.
 */
package com.valdarix.ad;

import android.content.Context;
import android.content.Intent;

import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.UserAppHelper;

public class DbtVideoAd {

	public DbtVideoAd() {

	}

	public DbtVideoAd(DbtVideoListener videoListener) {
		DbtAdSdkManager.getInstance().setVideoListener(videoListener);
	}

	public void destroy() {
		DbtAdSdkManager.getInstance().setVideoListener(null);
	}

	public boolean isVideoReady() {
		return DbtAdSdkManager.getInstance().isVideoReady(UserAppHelper.curApp());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DbtAdSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拉起视频
	 */
	public void showVideo(Context act) {
		DbtAdSdkManager.getInstance().showVideo(act, 0);
	}

	/**
	 * 拉起视频
	 */
	public void showVideo(Context act, int position) {
		DbtAdSdkManager.getInstance().showVideo(act, position);
	}

}
