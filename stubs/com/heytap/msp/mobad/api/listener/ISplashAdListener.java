// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the listener of SplashAd.
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdShow();

    void onAdShow(String msg);
}
