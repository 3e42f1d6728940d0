/*
 * Five banner events with no adapter argument: load result, show, click, close.
 */
package ads.listener;

public interface BannerListener {
    void onClickAd();

    void onCloseAd();

    void onReceiveAdFailed(String errorMsg);

    void onReceiveAdSuccess();

    void onShowAd();
}
