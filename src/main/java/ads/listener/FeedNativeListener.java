/*
 * Feed-native events with no adapter: load result with a data map or error, show, click, close,
 * visibility.
 */
package ads.listener;

import java.util.HashMap;

public interface FeedNativeListener {
    void onClickNativeAd();

    void onNativeAdClose();

    void onNativeAdVisible(int visibility);

    void onReceiveNativeAdFailed(String error);

    void onReceiveNativeAdSuccess(HashMap<String, Object> data);

    void onShowNativeAd();
}
