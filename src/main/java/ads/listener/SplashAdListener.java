/*
 * Splash events, each naming the SplashAdBase that raised it, so one controller can serve several
 * adapters at once.
 */
package ads.listener;

import ads.adapter.SplashAdBase;

/**
 * What a splash adapter tells its controller.
 */
public interface SplashAdListener {
    void onReceiveAdSuccess(SplashAdBase adapter);

    void onReceiveAdFailed(SplashAdBase adapter, String errorMsg);

    void onClickAd(SplashAdBase adapter);

    void onCloseAd(SplashAdBase adapter);

    void onShowAd(SplashAdBase adapter);
}
