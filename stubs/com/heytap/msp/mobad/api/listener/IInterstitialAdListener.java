// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the listener of InterstitialAd.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdShow();

    void onAdReady();

    void onAdClose();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
