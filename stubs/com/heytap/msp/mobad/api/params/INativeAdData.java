// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the ad data NativeAd answers with.
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    List<INativeAdFile> getImgFiles();

    List<INativeAdFile> getIconFiles();

    String getTitle();

    String getDesc();

    boolean isAdValid();

    /** The app reports that it showed the ad in this view. */
    void onAdShow(View view);

    /** The app reports a click on the ad in this view. */
    void onAdClick(View view);
}
