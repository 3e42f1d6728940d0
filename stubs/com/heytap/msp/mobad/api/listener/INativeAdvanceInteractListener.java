// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the show and click listener of a NativeAdvanceAd's data.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onClick();

    void onShow();

    void onError(int code, String msg);
}
