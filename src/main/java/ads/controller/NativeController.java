/*
 * Controls a native (feed) ad zone on top of GroupAdController's group loading. It builds feed
 * adapters by reflection, relays their events to the app's FeedNativeListener, and reports zone
 * requests and shows. show() reports a request and displays a loaded ad; if none is loaded and the
 * last round has finished, it starts loading group 1 instead. A successful display starts a timer;
 * if the adapter reports the ad shown first the timer is cancelled, otherwise TimeShowRunnable
 * tells the showing adapter the display was delayed. Closing an ad reloads group 1.
 */
package ads.controller;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import ads.adapter.AdsAdapter;
import ads.adapter.FeedNativeAdapter;
import ads.config.AdPlatConfig;
import ads.config.NativeAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.CoreListener;
import ads.listener.FeedNativeListener;
import ads.manager.DauAdzManager;

public class NativeController extends GroupAdController implements CoreListener {
    FeedNativeListener nativeCallback;

    Context context;
    public NativeController (NativeAdzConfig feedNativeConf, Context context, FeedNativeListener nativeCallback) {
        config = feedNativeConf;
        this.context = context;
        this.nativeCallback = nativeCallback;
        AdType = "native";
        // Adapter classes come from the "feed" list while AdType, used in logs, is "native"; both
        // are set before init() builds the id map.
        adapters = DauAdzManager.getInstance().getAdapterClass().get("feed");
        init(context);
    }

    /**
     * A null config returns before any report; otherwise the request is reported whether or not an
     * ad is loaded.
     */
    public void show (int gravity) {
        if (config == null) {
            return;
        }
        reportNativeRequest();
        if (isLoaded()) {
            AdDebugHelper.LogDByDebug(" show ");
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String description) {
                    nativeCallback.onReceiveNativeAdFailed(description);
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, defaultShowOutTime);
                }
            }, gravity);
        }else {
            AdDebugHelper.LogDByDebug(" show false to load ");
            // While a load round is still running, nothing is started and neither callback fires.
            if (requestFinished) {
                requestAdaptersByGroup(1);
            }
        }
    }

    /**
     * Only the context is cleared, so adapters built later through newDAUAdsdapter receive null.
     */
    public void close () {
        context = null;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNativeAdClose(FeedNativeAdapter adapter) {
        nativeCallback.onNativeAdClose();
        // The app is told first, then the base marks the ad closed, then group 1 reloads so a
        // later show() has an ad.
        onAdClosed(adapter);
        requestAdaptersByGroup(1);
    }

    @Override
    public void onNativeAdVisible(final FeedNativeAdapter adapter, int visibility) {
        nativeCallback.onNativeAdVisible(visibility);
    }

    @Override
    public void onClickNativeAd(FeedNativeAdapter adapter) {
        nativeCallback.onClickNativeAd();
    }

    /**
     * The adapter class needs a public constructor with exactly these four parameter types in
     * order. Any failure, including a class that is not a FeedNativeAdapter, is printed and gives
     * null.
     */
    @Override
    public AdsAdapter newDAUAdsdapter(Class<?> adapterCls, AdPlatConfig adPlatConfig) {
        try {
            Class<?>[] initParams = new Class[]{
                    Context.class,              // Contex
                    NativeAdzConfig.class,      // Ad Zone Config
                    AdPlatConfig.class,         // Ad Platform Config
                    CoreListener.class     // Ad Adapter Listener
            };
            @SuppressWarnings("unchecked")
            Constructor<AdsAdapter> initConstr = (Constructor<AdsAdapter>) adapterCls.getConstructor(initParams);
            return (FeedNativeAdapter) initConstr.newInstance(context, config, adPlatConfig, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void reportNativeBack() {
        AdDebugHelper.LogDByDebug("DAUFeedNativeController reportNativeBack");
        // getParam returns an empty string for a null config, so without this check a report
        // carrying only upType would still be sent.
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    private void reportNativeRequest() {
        AdDebugHelper.LogDByDebug("DAUFeedNativeController reportNativeRequest");
        super.reportPlatformRequest();
    }

    @Override
    protected void notifyReceiveAdFailed(String errCode) {
        nativeCallback.onReceiveNativeAdFailed(errCode);
    }

    @Override
    public void onReceiveNativeAdSuccess(FeedNativeAdapter adapter, HashMap<String, Object> adData) {

        // The group state is updated before the app callback runs.
        super.onAdLoaded(adapter);

        nativeCallback.onReceiveNativeAdSuccess(adData);

    }

    @Override
    public void onReceiveNativeAdFailed(FeedNativeAdapter adapter, String errCode) {
        AdDebugHelper.LogDByDebug("onReceiveAdFailed adapter " + adapter);
        // The failure is not passed to the app here; only checkRequestComplete() runs, and the app
        // learns of failures through notifyReceiveAdFailed.
        checkRequestComplete();
    }

    @Override
    public void onShowNativeAd(FeedNativeAdapter adapter) {
        // Cancelling the timeout first keeps TimeShowRunnable from firing after the ad has shown.
        if (mHandler != null){
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportNativeBack();
        nativeCallback.onShowNativeAd();
    }

    /**
     * Runs defaultShowOutTime after a display unless onShowNativeAd cancels it, and clears
     * showAdapter so a second run does nothing.
     */
    private Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (showAdapter != null) {
                showAdapter.onShowDelay();
                AdDebugHelper.LogDByDebug(" native TimeShowRunnable platId " + showAdapter.getAdPlatId());
                showAdapter.adsOnNewEvent(4);
                showAdapter.handle(0);
                showAdapter = null;
            }
        }
    };
}
