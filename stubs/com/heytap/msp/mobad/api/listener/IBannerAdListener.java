// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the listener of BannerAd.
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {
    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdReady();

    void onAdShow();
}
