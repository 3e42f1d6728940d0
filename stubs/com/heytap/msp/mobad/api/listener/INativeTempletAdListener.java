// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the listener of NativeTempletAd.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeTempletAdListener {
    void onAdClose(INativeTempletAdView view);

    void onAdShow(INativeTempletAdView view);

    void onAdClick(INativeTempletAdView view);

    void onAdFailed(NativeAdError error);

    void onAdSuccess(List<INativeTempletAdView> views);

    void onRenderSuccess(INativeTempletAdView view);

    void onRenderFailed(NativeAdError error, INativeTempletAdView view);
}
