/*
 * Runs the group rotation for interstitial ads. Adapters are built by reflection, and their events
 * are forwarded to an InterstitialListener. After a show, TimeShowRunnable waits for onShowAd for
 * the adapter's show-out time. If onShowAd does not arrive in time, the shown adapter is
 * re-requested and released. Closing an ad starts a new request round.
 */
package ads.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.weltaria.common.BaseActivityHelper;

import ads.adapter.AdsAdapter;
import ads.adapter.BaseInterstitialAd;
import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdReporter;
import ads.listener.InterstitialListener;
import ads.manager.DauAdzManager;


/**
 * Controller for interstitial ads.
 */
public class InterstitialAdController extends GroupAdController implements AdReporter {

    String logTag2 = "DAUInterstitialController";

    Context context;
    InterstitialListener listener;

    /**
     * Adapter classes are looked up under "inters" before AdType may change to a label chosen from
     * adzCode. An adzCode containing "2" or "3" takes precedence over "4". super.init runs last
     * because initAd reads config.
     */
    public InterstitialAdController(InterAdzConfig dauInterAdzConfig, Context activity, InterstitialListener listener) {
        config = dauInterAdzConfig;
        context = activity;
        this.listener = listener;
        AdType = "inters";
        adapters = DauAdzManager.getInstance().getAdapterClass().get(AdType);

        if(config.adzCode.contains("2") || config.adzCode.contains("3")){
            AdType = "home inters";
        }else if(config.adzCode.contains("4")){
            AdType = "time inters";
        }
        super.init(activity);
    }

    /**
     * Set by setOrientation at show time; needReload compares it with mShowOrientation from
     * onConfigChanged.
     */
    private int mLoadOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mShowOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Falls back to 2000 ms when nothing is shown.
     */
    private int getShowOutTime() {
        if (showAdapter != null) {
            return showAdapter.getShowOutTime();
        } else {
            return defaultShowOutTime;
        }
    }

    private void log(String msg) {
        AdDebugHelper.LogDByDebug(logTag2 + "-" + AdType + "-" + msg);
    }

    private boolean needReload(BaseInterstitialAd ad) {
        return ad.reLoadByConfigChang() && (mShowOrientation != mLoadOrientation);
    }

    private void reportIntersBack() {
        log("DAUInterstitialController reportIntersBack");
        // Nothing is reported when config is null.
        if(config == null){
            return;
        }
        super.reportPlatformBack();
    }

    private void reportIntersRequest() {
        log("DAUInterstitialController reportIntersRequest");
        super.reportPlatformRequest();
    }

    /**
     * Remembers the orientation at the time of showing.
     */
    private void setOrientation() {
        // After close the context is null, so the orientation is no longer updated.
        if (context != null && context.getResources() != null) {
            mLoadOrientation = context.getResources().getConfiguration().orientation;
        }
    }

    public void close() {
        context = null;
    }

    @Override
    public AdsAdapter newDAUAdsdapter(Class<?> adapterclass, AdPlatConfig platConfig) {
        BaseInterstitialAd adapter = null;
        try {
            adapter = (BaseInterstitialAd) adapterclass.getConstructor(Context.class, InterAdzConfig.class, AdPlatConfig.class, AdReporter.class).newInstance(context, config, platConfig, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    @Override
    protected void notifyReceiveAdFailed(String errorMsg) {
        listener.onReceiveAdFailed(errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClickAd(BaseInterstitialAd adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(BaseInterstitialAd adapter) {
        // The listener hears first. Then showAdapter is cleared and a new round starts so that the
        // next ad loads.
        listener.onCloseAd();
        super.onAdClosed(adapter);
        requestAdapters();
    }

    public void onConfigChanged(int orientation) {
        mShowOrientation = orientation;
    }

    @Override
    public void onReceiveAdFailed(BaseInterstitialAd adapter, String errorMsg) {
        log("onReceiveAdFailed adapter " + adapter);
        super.checkRequestComplete();
    }

    @Override
    public void onReceiveAdSuccess(BaseInterstitialAd adapter) {
        // The adapter is registered as loaded before the listener is told, so isLoaded is already
        // true inside the callback.
        super.onAdLoaded(adapter);
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(BaseInterstitialAd adapter) {
        if (mHandler != null) {
            // The show arrived in time, so the watchdog is cancelled.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportIntersBack();
        listener.onShowAd();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();

    }

    /**
     * Shows an interstitial ad.
     */
    public void show() {
        if(config == null){
            return;
        }
        reportIntersRequest();
        super.show(new ShowCallback() {

            @Override
            public void onAdSuccessShow() {
                // Runs after startShow has set showAdapter, so getShowOutTime uses that adapter's
                // value.
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
            }

            @Override
            public void onAdFailedToShow(String msg) {
            }
        });
        setOrientation();
    }

    // runs when the shown ad did not report being shown in time
    private Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            // Null once onCloseAd has cleared showAdapter, and then nothing happens. Otherwise the
            // adapter is told of the delay, an event is logged with its platId, and it is
            // requested again. It is then released so lifecycle calls stop reaching it.
            if (showAdapter != null) {
                showAdapter.onShowDelay();
                int platId = showAdapter.getAdPlatId();
                log(" inter TimeShowRunnable platId " + platId);
                BaseActivityHelper.onEvent("InsertTimeOut", String.valueOf(platId));
                showAdapter.adsOnNewEvent(4);
                showAdapter.handle(0);
                showAdapter = null;
            }
        }
    };
}
