/*
 * The same five events as the banner callbacks, each naming the BaseInterstitialAd that raised it,
 * so one controller can serve several.
 */
package ads.listener;

import ads.adapter.BaseInterstitialAd;

/**
 * What an interstitial adapter tells its controller.
 */
public interface AdReporter {
    void onReceiveAdSuccess(BaseInterstitialAd adapter);

    void onReceiveAdFailed(BaseInterstitialAd adapter, String errorMsg);

    void onClickAd(BaseInterstitialAd adapter);

    void onCloseAd(BaseInterstitialAd adapter);

    void onShowAd(BaseInterstitialAd adapter);
}
