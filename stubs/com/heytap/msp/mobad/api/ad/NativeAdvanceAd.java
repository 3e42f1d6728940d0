// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): a native ad the app draws in a
// NativeAdvanceContainer. loadAd answers on the main looper with onAdSuccess and one ad made from
// the position id (image, icon and logo on the servers' stand-in; a video creative, type 13, for a
// position id that holds "video"), or onAdFailed for an empty position id. bindToView reports
// onShow when the container first shows in a window and onClick for a click on a click view;
// bindMediaView plays the video in the MediaView: onVideoPlayStart, and onVideoPlayComplete after
// StandInAds.VIDEO_MS. The ad stays valid until release.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

public class NativeAdvanceAd {
    static final int VIDEO = 13, IMAGE = 3;
    private final String posId;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.answer(posId, listener,
                () -> listener.onAdFailed(StandInAds.NO_POSITION, StandInAds.NO_POSITION_MSG),
                () -> listener.onAdSuccess(Collections.singletonList(new Data())));
    }

    class Data extends StandInAds.Content implements INativeAdvanceData {
        private final Handler handler = StandInAds.handler();
        private INativeAdvanceInteractListener interact;
        private boolean released;

        Data() {
            super(posId);
        }

        @Override
        public INativeAdFile getLogoFile() {
            return StandInAds.file(posId, "logo");
        }

        @Override
        public String getClickBnText() {
            return "Open";
        }

        @Override
        public int getCreativeType() {
            return StandInAds.isVideo(posId) ? VIDEO : IMAGE;
        }

        @Override
        public boolean isAdValid() {
            return !released;
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interact = listener;
        }

        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!released && interact != null) {
                        interact.onClick();
                    }
                }
            };
            if (clickViews != null) {
                for (View view : clickViews) {
                    view.setOnClickListener(click);
                }
            }
            StandInAds.onShown(container, new Runnable() {
                @Override
                public void run() {
                    if (!released && interact != null) {
                        interact.onShow();
                    }
                }
            });
        }

        @Override
        public void bindMediaView(Context context, MediaView mediaView, final INativeAdvanceMediaListener listener) {
            TextView video = new TextView(context);
            video.setText("video");
            video.setTextColor(Color.WHITE);
            video.setBackgroundColor(Color.DKGRAY);
            mediaView.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            StandInAds.onShown(mediaView, new Runnable() {
                @Override
                public void run() {
                    if (released || listener == null) {
                        return;
                    }
                    listener.onVideoPlayStart();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVideoPlayComplete();
                        }
                    }, StandInAds.VIDEO_MS);
                }
            });
        }

        @Override
        public void release() {
            released = true;
            interact = null;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
