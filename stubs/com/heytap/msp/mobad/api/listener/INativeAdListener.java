// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the listener of NativeAd.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeAdListener {
    void onAdSuccess(List<INativeAdData> ads);

    void onAdFailed(NativeAdError error);

    void onAdError(NativeAdError error, INativeAdData ad);
}
