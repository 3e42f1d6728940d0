/*
 * Runs rewarded video ads on top of GroupAdController: adapters for "video" are built by
 * reflection and report back through VideoAdListener, and each event is forwarded to the
 * VideoListener and the parent's load, close and start handling. On a successful show two delayed
 * tasks are posted on mHandler: TimeShowRunnable after the show timeout and RequestAdRunnable
 * after defaultTimeout. If onVideoStarted arrives first, the timeout task is removed. Otherwise it
 * logs a "VideoTimeOut" event, notifies the showing adapter and clears showAdapter. Load status
 * reaches the listener through setVideoStateCallBack, which maps isLoaded() to a loaded or failed
 * callback.
 */
package ads.controller;

import android.content.Context;
import android.content.Intent;

import com.weltaria.common.BaseActivityHelper;

import ads.adapter.AdsAdapter;
import ads.adapter.VideoAdapter;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.VideoAdListener;
import ads.listener.VideoListener;
import ads.manager.DauAdzManager;

/**
 * 视频广告控制器
 */
public class VideoAdController extends GroupAdController implements VideoAdListener {
    /**
     * Prefix for debug log lines, for example "DAUVideoController-video-msg".
     */
    String tag = "DAUVideoController";

    VideoListener listener;

    Context context;

    public VideoAdController(VideoAdzConfig config, Context context, VideoListener videoListener) {
        this.config = config;
        this.context = context;
        this.listener = videoListener;
        // AdType is set first because it is the key used to look up the adapter classes.
        AdType = "video";
        adapters = DauAdzManager.getInstance().getAdapterClass().get(AdType);
        init(context);
    }

    /**
     * Runs only if a shown video has not reported a start before the timeout; it sends event 4 and
     * handle(0) to the adapter, then clears showAdapter so a later run finds null and does
     * nothing.
     */
    private Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (showAdapter != null) {
                int adPlatId = showAdapter.getAdPlatId();
                log("video TimeShowRunnable platId " + adPlatId);
                BaseActivityHelper.onEvent("VideoTimeOut", String.valueOf(adPlatId));
                showAdapter.adsOnNewEvent(4);
                showAdapter.handle(0);
                showAdapter = null;

            }

        }
    };

    /**
     * Uses the showing adapter's own timeout and falls back to defaultShowOutTime when no adapter
     * is showing; it is read when the task is posted.
     */
    private int getShowOutTime() {
        if (showAdapter != null) {
            return showAdapter.getShowOutTime();
        }
        return defaultShowOutTime;
    }


    private void log(String msg) {
        AdDebugHelper.LogDByDebug(tag +"-"+ AdType + "-" + msg);
    }

    /**
     * Called after a load and after a failed show, so the listener gets the current overall
     * isLoaded() state, and a failure here carries an empty message.
     */
    private void setVideoStateCallBack() {
        if (isLoaded()) {
            listener.onVideoAdLoaded();
        } else {
            listener.onVideoAdFailedToLoad("");
        }
    }


    public boolean isLoaded() {

        return super.isLoaded();
    }

    public AdsAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig adPlatConfig) {
        try {
            // Adapter classes need a public constructor taking (Context, VideoAdzConfig,
            // AdPlatConfig, VideoAdListener); any failure returns null.
            AdsAdapter adapter = (VideoAdapter) adapterClass
                    .getConstructor(Context.class, VideoAdzConfig.class, AdPlatConfig.class, VideoAdListener.class)
                    .newInstance(context, config, adPlatConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void notifyReceiveAdFailed(String msg) {
        // Unlike the splash controller, the listener is not checked for null, so it must be set.
        listener.onVideoAdFailedToLoad(msg);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onVideoAdClicked(VideoAdapter adapter) {
        listener.onVideoAdClick();

    }

    @Override
    public void onVideoAdClosed(VideoAdapter adapter) {
        // The listener hears about the close before the parent handles it.
        listener.onVideoAdClosed();
        super.onAdClosed(adapter);

    }

    @Override
    public void onVideoAdFailedToLoad(VideoAdapter adapter, String error) {
        log("onVideoAdFailedToLoad adapter "+adapter);

        // A single adapter's failure is not forwarded to the listener here; the parent's
        // checkRequestComplete handles it.
        super.checkRequestComplete();
    }

    @Override
    public void onVideoAdLoaded(VideoAdapter adapter) {
        // The parent records the load first, then the listener is told the resulting state.
        super.onAdLoaded(adapter);
        setVideoStateCallBack();
    }

    public void onVideoCompleted(VideoAdapter adapter) {
        listener.onVideoCompleted();

    }

    @Override
    public void onVideoRewarded(VideoAdapter adapter, String reward) {
        listener.onVideoRewarded(reward);

    }

    public void onVideoStarted(VideoAdapter adapter) {
        listener.onVideoStarted();
        // A start cancels the pending timeout, so TimeShowRunnable never fires for a video that
        // began playing.
        if (mHandler != null) mHandler.removeCallbacks(TimeShowRunnable);

        super.onAdStarted(adapter);
    }

    public void pause() {
        super.pause();
    }

    public void reportVideoBack() {
        log("DAUVideoController reportVideoBack");
        // Each report method does nothing when config is null.
        if (this.config == null) return;
        super.reportPlatformBack();
    }


    public void reportVideoClick() {
        if (this.config == null) return;
        super.reportPlatformClick();
    }

    public void reportVideoRequest() {
        log("DAUVideoController reportVideoRequest");
        if (this.config == null) return;
        super.reportPlatformRequest();
    }

    public void resume() {
        super.resume();
    }

    public void show() {
        super.show(new ShowCallback() {
            @Override
            public void onAdFailedToShow(String error) {
                // A failed show does not pass on its error; the listener gets the current load
                // state instead.
                setVideoStateCallBack();
            }

            @Override
            public void onAdSuccessShow() {
                // If getShowOutTime() returns 5000, TimeShowRunnable runs 5 seconds after the show
                // unless onVideoStarted removes it first.
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                // RequestAdRunnable is posted after defaultTimeout and is not removed anywhere in
                // this class.
                mHandler.postDelayed(RequestAdRunnable, defaultTimeout);
            }
        });

    }
}
