/*
 * Video events naming the VideoAdapter that raised them: load or load failure, start, completion,
 * reward with its text, click and close.
 */
package ads.listener;

import ads.adapter.VideoAdapter;

/**
 * What a video adapter tells its controller.
 */
public interface VideoAdListener {
    void onVideoAdLoaded(VideoAdapter adapter);

    void onVideoAdFailedToLoad(VideoAdapter adapter, String error);

    void onVideoCompleted(VideoAdapter adapter);

    void onVideoRewarded(VideoAdapter adapter, String reward);

    void onVideoStarted(VideoAdapter adapter);

    void onVideoAdClosed(VideoAdapter adapter);

    void onVideoAdClicked(VideoAdapter adapter);
}
