// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): a rewarded video the SDK plays.
// loadAd answers on the main looper with onAdSuccess (isReady is then true), or onAdFailed for an
// empty position id. showAd plays a ready ad over the activity (an Activity context): onVideoPlayStart,
// then after StandInAds.VIDEO_MS onVideoPlayComplete and onReward, and its "close" control shows;
// that control takes it off and reports onVideoPlayClose. A click on the video reports onAdClick.
// Showing an ad that is not ready reports onVideoPlayError. A loaded ad shows once.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    private final Context context;
    private final String posId;
    private IRewardVideoAdListener listener;
    private final Handler handler = StandInAds.handler();
    private boolean ready;
    private View layer;
    private long started;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IRewardVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (StandInAds.noPosition(posId)) {
                    l.onAdFailed(StandInAds.NO_POSITION, StandInAds.NO_POSITION_MSG);
                    return;
                }
                ready = true;
                l.onAdSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        final IRewardVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        if (!ready || !(context instanceof Activity)) {
            l.onVideoPlayError(StandInAds.NOT_READY_MSG);
            return;
        }
        ready = false;
        View video = StandInAds.card(context, posId, Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onAdClick(StandInAds.secondsSince(started));
            }
        });
        final View close = StandInAds.control(context, "close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInAds.detach(layer);
                layer = null;
                l.onVideoPlayClose(StandInAds.secondsSince(started));
            }
        });
        close.setVisibility(View.GONE);
        layer = StandInAds.layer(context, Color.BLACK, video, close);
        StandInAds.showOver((Activity) context, layer);
        started = SystemClock.uptimeMillis();
        l.onVideoPlayStart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayComplete();
                l.onReward();
                close.setVisibility(View.VISIBLE);
            }
        }, StandInAds.VIDEO_MS);
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        StandInAds.detach(layer);
        layer = null;
        ready = false;
        listener = null;
    }
}
