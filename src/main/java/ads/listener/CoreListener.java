/*
 * Feed-native events, each naming the FeedNativeAdapter that raised it: a load result with its
 * data map or error text, then show, click, close and visibility change.
 */
package ads.listener;

import ads.adapter.FeedNativeAdapter;

import java.util.HashMap;

/**
 * What a feed-native adapter tells its controller. The game's own native listener implements it
 * too and gets null as the adapter.
 */
public interface CoreListener {
    void onReceiveNativeAdSuccess(FeedNativeAdapter adapter, HashMap<String, Object> data);

    void onReceiveNativeAdFailed(FeedNativeAdapter adapter, String error);

    void onClickNativeAd(FeedNativeAdapter adapter);

    void onNativeAdClose(FeedNativeAdapter adapter);

    void onNativeAdVisible(FeedNativeAdapter adapter, int visibility);

    void onShowNativeAd(FeedNativeAdapter adapter);
}
