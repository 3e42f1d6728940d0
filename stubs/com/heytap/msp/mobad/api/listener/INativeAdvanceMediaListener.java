// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the video listener of a NativeAdvanceAd's media view.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceMediaListener {
    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(int code, String msg);
}
