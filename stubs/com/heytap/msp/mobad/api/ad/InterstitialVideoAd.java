// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): a video interstitial the SDK plays.
// loadAd answers on the main looper with onAdReady, or onAdFailed for an empty position id;
// showAd puts a loaded ad over the activity and reports onAdShow, and the video completes after
// StandInAds.VIDEO_MS; a click on it reports onAdClick, and its "close" control takes it off and
// reports onAdClose. A loaded ad shows once.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd {
    private final Activity activity;
    private final String posId;
    private final IInterstitialVideoAdListener listener;
    private final Handler handler = StandInAds.handler();
    private boolean loaded;
    private View layer;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.answer(posId, listener,
                () -> listener.onAdFailed(StandInAds.NO_POSITION, StandInAds.NO_POSITION_MSG),
                () -> {
                    loaded = true;
                    listener.onAdReady();
                });
    }

    public void showAd() {
        if (!loaded || layer != null || listener == null) {
            return;
        }
        loaded = false;
        View video = StandInAds.card(activity, posId, Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        layer = StandInAds.layer(activity, Color.BLACK, video, StandInAds.control(activity, "close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacksAndMessages(null);
                StandInAds.detach(layer);
                layer = null;
                listener.onAdClose();
            }
        }));
        StandInAds.showOver(activity, layer);
        StandInAds.onShown(layer, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoPlayComplete();
                    }
                }, StandInAds.VIDEO_MS);
            }
        });
    }
}
