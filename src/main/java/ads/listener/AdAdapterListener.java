/*
 * Every callback passes the BannerAd2 that raised it, so one controller can tell several adapters
 * apart.
 */
package ads.listener;

import ads.adapter.BannerAd2;

/**
 * What a banner adapter tells its controller.
 */
public interface AdAdapterListener {
    void onReceiveAdSuccess(BannerAd2 adapter);

    void onReceiveAdFailed(BannerAd2 adapter, String errorMsg);

    void onClickAd(BannerAd2 adapter);

    void onCloseAd(BannerAd2 adapter);

    void onShowAd(BannerAd2 adapter);
}
