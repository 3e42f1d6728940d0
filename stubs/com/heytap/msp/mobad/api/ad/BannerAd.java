// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): a banner the SDK draws. loadAd answers
// on the main looper with onAdReady (getAdView then holds a 320x50dp card with a "close" control)
// or onAdFailed for an empty position id; the card reports onAdShow when it first shows in a
// window, onAdClick when clicked, and onAdClose when its control takes it off.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final Activity activity;
    private final String posId;
    private IBannerAdListener listener;
    private View adView;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.handler().post(new Runnable() {
            @Override
            public void run() {
                IBannerAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (StandInAds.noPosition(posId)) {
                    l.onAdFailed(StandInAds.NO_POSITION, StandInAds.NO_POSITION_MSG);
                    return;
                }
                adView = banner();
                l.onAdReady();
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    private View banner() {
        final FrameLayout banner = new FrameLayout(activity);
        LinearLayout card = StandInAds.card(activity, posId, Color.rgb(200, 225, 255), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        banner.addView(card, new FrameLayout.LayoutParams(StandInAds.dp(activity, 320), StandInAds.dp(activity, 50)));
        banner.addView(StandInAds.control(activity, "close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInAds.detach(banner);
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        StandInAds.onShown(banner, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        return banner;
    }
}
