/*
 * Video events with no adapter: load result, start, completion, reward text, click, close.
 */
package ads.listener;

public interface VideoListener {
    void onVideoAdClick();

    void onVideoAdClosed();

    void onVideoAdFailedToLoad(String error);

    void onVideoAdLoaded();

    void onVideoCompleted();

    void onVideoRewarded(String reward);

    void onVideoStarted();
}
