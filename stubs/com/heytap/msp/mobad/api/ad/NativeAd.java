// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): a native ad the app draws itself.
// loadAd answers on the main looper with onAdSuccess and one ad made from the position id (its
// image and icon on the servers' stand-in), or onAdFailed for an empty position id. The app
// reports the ad's show and click through onAdShow(View) and onAdClick(View), which the stand-in
// takes; the ad stays valid until destroyAd.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

public class NativeAd {
    private final String posId;
    private final INativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.answer(posId, listener,
                () -> listener.onAdFailed(new NativeAdError(StandInAds.NO_POSITION, StandInAds.NO_POSITION_MSG)),
                () -> listener.onAdSuccess(Collections.singletonList(new Data())));
    }

    public void destroyAd() {
        destroyed = true;
    }

    class Data extends StandInAds.Content implements INativeAdData {
        Data() {
            super(posId);
        }

        @Override
        public boolean isAdValid() {
            return !destroyed;
        }

        @Override
        public void onAdShow(View view) {
            // The SDK counts the show; the stand-in keeps no count.
        }

        @Override
        public void onAdClick(View view) {
            // The SDK counts the click and opens the ad's page; the stand-in does neither.
        }
    }
}
