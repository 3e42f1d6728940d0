/*
 * Handles a splash request's reports on top of AdsAdapter. handle() starts the timer and asks the
 * subclass to load into rootView. The subclass answers through the notify methods, which stop the
 * timer, send the report and pass the result to the SplashAdListener. The shown code never sets
 * mState. finish() clears the cache and drops the listener, after which the adapter only reports.
 */
package ads.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ads.config.AdPlatConfig;
import ads.config.SplashAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.SplashAdListener;

/**
 * Base for splash adapters, which draw into rootView, the container SplashAdController was given.
 * The controller builds a new adapter for every platform it tries, so finish() releases it for
 * good. The notify methods that end a request go quiet once isTimeOut is set.
 */
public abstract class SplashAdBase extends AdsAdapter {
    protected ViewGroup rootView;
    /**
     * Set to null by finish(); each notify method checks it before use.
     */
    protected SplashAdListener listener;

    public SplashAdBase(ViewGroup rootView, Context ctx, SplashAdzConfig adzConfig, AdPlatConfig adPlatConfig, SplashAdListener listener) {
        this.rootView = rootView;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.listener = listener;
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int type) {
        startTimer();
        if (startRequestAd()) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }
        // A refused start sets no state; the false return is the only signal.
        stopTimer();
        return false;
    }

    @Override
    public void finish() {
        onFinishClearCache();
        listener = null;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // A splash answer after the timeout is dropped, leaving the timed-out request as it ended.
        if (isTimeOut) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }
        if (listener != null) {
            listener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyRequestAdFail(String errorMsg) {
        if (isTimeOut) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + errorMsg);
        stopTimer();
        reportRequestAdFail(errorMsg);
        if (listener != null) {
            listener.onReceiveAdFailed(this, errorMsg);
        }
    }

    @Override
    public void notifyShowAd() {
        // A show after the timeout is dropped too, so a splash that appears late is neither
        // reported nor passed on; clicks and closes have no such guard.
        if (isTimeOut) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd();
        if (listener != null) {
            listener.onShowAd(this);
        }
    }

    @Override
    public void notifyClickAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (listener != null) {
            listener.onClickAd(this);
        }
    }

    /**
     * Sends no report, only the listener call, unlike show and click.
     */
    public void notifyCloseAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (listener != null) {
            listener.onCloseAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int errCode, String errMsg) {
        reportShowAdError(errCode, errMsg);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
