/*
 * Splash events with no adapter: load result, show, click, close.
 */
package ads.listener;

public interface SplashListener {
    void onClickAd();

    void onCloseAd();

    void onReceiveAdFailed(String errorMsg);

    void onReceiveAdSuccess();

    void onShowAd();
}
