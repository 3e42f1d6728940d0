// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the listener of RewardVideoAd.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdClick(long playedSeconds);

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdSuccess();

    void onLandingPageClose();

    void onLandingPageOpen();

    void onReward(Object... data);

    void onVideoPlayClose(long playedSeconds);

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayStart();
}
