// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): a template ad the SDK draws at the
// size asked for. loadAd answers on the main looper with onAdSuccess and one template view, or
// onAdFailed for an empty position id. render draws the ad's card with a "close" control into the
// view and reports onRenderSuccess (onRenderFailed once destroyed), then onAdShow when the view
// shows in a window; a click on the card reports onAdClick and the control reports onAdClose.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

public class NativeTempletAd {
    private final Context context;
    private final String posId;
    private final NativeAdSize size;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.size = size;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.answer(posId, listener,
                () -> listener.onAdFailed(new NativeAdError(StandInAds.NO_POSITION, StandInAds.NO_POSITION_MSG)),
                () -> listener.onAdSuccess(Collections.singletonList(new TempletView())));
    }

    class TempletView implements INativeTempletAdView {
        private final FrameLayout view = new FrameLayout(context);
        private boolean destroyed;

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void render() {
            if (destroyed) {
                listener.onRenderFailed(new NativeAdError(StandInAds.NOT_READY, "destroyed"), this);
                return;
            }
            view.removeAllViews();
            view.addView(StandInAds.card(context, posId, Color.WHITE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick(TempletView.this);
                }
            }), new FrameLayout.LayoutParams(StandInAds.dp(context, size.widthInDp), StandInAds.dp(context, size.heightInDp)));
            view.addView(StandInAds.control(context, "close", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClose(TempletView.this);
                }
            }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            listener.onRenderSuccess(this);
            StandInAds.onShown(view, new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        listener.onAdShow(TempletView.this);
                    }
                }
            });
        }

        @Override
        public void destroy() {
            destroyed = true;
            view.removeAllViews();
        }
    }
}
