/*
 * Splash facade over the DbtAdSdkManager singleton. The three-argument constructor registers the
 * listener first and then starts splash initialisation with the given container. The pause, resume
 * and destroy calls are passed straight to the manager.
 */
package com.valdarix.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.valdarix.ad.listener.DbtSplashListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

public class DbtSplashAd {

	public DbtSplashAd() {

	}

	public DbtSplashAd(Context act, ViewGroup splashContainer, DbtSplashListener splashListener) {
		DbtAdSdkManager.getInstance().setSplashListener(splashListener);
		DbtAdSdkManager.getInstance().initSplash(act, splashContainer);
	}

	public void StarActPause() {
		DbtAdSdkManager.getInstance().StarActPause();
	}


	public void StarActResume() {
		DbtAdSdkManager.getInstance().StarActResume();
	}


	public void destroy(Activity act) {
		DbtAdSdkManager.getInstance().onDestroySplash(act);
	}

}
