// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): an interstitial the SDK draws. loadAd
// answers on the main looper with onAdReady, or onAdFailed for an empty position id; showAd puts a
// loaded ad over the activity as a card on a dim layer and reports onAdShow; a click on the card
// reports onAdClick, and its "close" control takes it off and reports onAdClose. A loaded ad shows
// once.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;
    private boolean loaded;
    private View layer;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.handler().post(new Runnable() {
            @Override
            public void run() {
                IInterstitialAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (StandInAds.noPosition(posId)) {
                    l.onAdFailed(StandInAds.NO_POSITION, StandInAds.NO_POSITION_MSG);
                    return;
                }
                loaded = true;
                l.onAdReady();
            }
        });
    }

    public void showAd() {
        if (!loaded || layer != null) {
            return;
        }
        loaded = false;
        View card = StandInAds.card(activity, posId, Color.WHITE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        layer = StandInAds.layer(activity, Color.argb(160, 0, 0, 0), card, StandInAds.control(activity, "close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInAds.detach(layer);
                layer = null;
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        }));
        StandInAds.showOver(activity, layer);
        StandInAds.onShown(layer, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    public void destroyAd() {
        StandInAds.detach(layer);
        layer = null;
        loaded = false;
        listener = null;
    }
}
