// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): a splash the SDK fetches and draws;
// it has no load call. The constructor fetches on the main looper: an empty position id reports
// onAdFailed; else the splash (the params' title and description over the ad's card) goes over
// the activity and reports onAdShow, and after StandInAds.SPLASH_MS, or at once from its "skip"
// control, it goes off and reports onAdDismissed. A click on the card reports onAdClick.
// destroyAd takes it off without a report.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {
    private final Activity activity;
    private final String posId;
    private final SplashAdParams params;
    private ISplashAdListener listener;
    private final Handler handler = StandInAds.handler();
    private View layer;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.params = params;
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    private void fetch() {
        if (listener == null) {
            return;
        }
        if (StandInAds.noPosition(posId)) {
            listener.onAdFailed(StandInAds.NO_POSITION, StandInAds.NO_POSITION_MSG);
            return;
        }
        LinearLayout card = StandInAds.card(activity, posId, Color.rgb(255, 235, 200), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        int at = 0;
        for (String text : new String[]{params.title, params.desc}) {
            TextView line = new TextView(activity);
            line.setText(text);
            line.setTextColor(Color.BLACK);
            card.addView(line, at++);
        }
        layer = StandInAds.layer(activity, Color.WHITE, card, StandInAds.control(activity, "skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        StandInAds.showOver(activity, layer);
        listener.onAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, StandInAds.SPLASH_MS);
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (layer == null) {
            return;
        }
        StandInAds.detach(layer);
        layer = null;
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        StandInAds.detach(layer);
        layer = null;
        listener = null;
    }
}
