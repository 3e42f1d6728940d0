// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the listener of InterstitialVideoAd.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener {
    void onAdClose();

    void onAdFailed(String msg);

    void onAdReady();

    void onAdShow();

    void onVideoPlayComplete();

    void onAdClick();

    void onAdFailed(int code, String msg);
}
