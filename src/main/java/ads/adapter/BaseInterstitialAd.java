/*
 * Ties an interstitial adapter's request to AdsAdapter's state. handle() enters STATE_REQUEST,
 * starts the timeout timer and asks the subclass to load. The subclass answers through
 * notifyRequestAdSuccess or notifyRequestAdFail, which stop the timer, set STATE_SUCCESS or
 * STATE_FAIL, send the report and tell the AdReporter. Answers that arrive after the timeout are
 * dropped. Show, click and close are reported and passed on. In ads test mode a shown ad is closed
 * automatically through AdsCloseManager unless notifyCloseAd marks it closed first.
 */
package ads.adapter;

import android.content.Context;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.AdsCloseManager;
import ads.listener.AdReporter;

/**
 * Base for interstitial adapters. GroupAdController keeps one instance per platform and calls
 * handle() on it again for every request, so a request that timed out must leave the instance
 * able to load again: handle() clears isTimeOut, and finish() (what the subclasses' requestTimeOut
 * calls) only ends the request, keeping the SDK listeners the subclasses hand to each new load.
 * The subclass cache is cleared through onFinishClearCache when the controller drops the adapter
 * (stopLoad).
 */
public abstract class BaseInterstitialAd extends AdsAdapter {
    /**
     * Told of every load result, show, click and close; it may be null, and then only the reports
     * are sent.
     */
    protected AdReporter reporter;

    public BaseInterstitialAd(Context context, InterAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdReporter reporter) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.reporter = reporter;
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    /**
     * Whether the adapter wants a reload after the orientation changed since it was shown.
     */
    public boolean reLoadByConfigChang() {
        // No reload by default; a subclass that needs one overrides this.
        return false;
    }

    @Override
    public boolean handle(int type) {
        // Cleared first so that answers to this new request are not dropped as late answers to an
        // earlier request that timed out.
        isTimeOut = false;
        mState = STATE_REQUEST;
        // The timer runs while the subclass starts its load, so a load that never answers ends in
        // requestTimeOut.
        startTimer();
        if (startRequestAd()) {
            // Only cache requests report the request here; on success, non-cache requests report a
            // waterfall success instead.
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }
        // A false return means nothing is loading, so the timer must not fire later.
        stopTimer();
        // A success or failure told during startRequestAd has already set the state.
        if (mState == STATE_REQUEST) {
            mState = STATE_FAIL;
        }
        return false;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // A late answer after the timeout leaves both the state and the reports untouched.
        if (isTimeOut) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        mState = STATE_SUCCESS;
        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }
        if (reporter != null) {
            reporter.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyRequestAdFail(String errorMsg) {
        if (isTimeOut) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + errorMsg);
        stopTimer();
        mState = STATE_FAIL;
        reportRequestAdFail(errorMsg);
        if (reporter != null) {
            reporter.onReceiveAdFailed(this, errorMsg);
        }
    }

    @Override
    public void notifyShowAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd();
        if (reporter != null) {
            reporter.onShowAd(this);
        }

        // 测试模式下
        if (AdDebugHelper.isOpenAdsTest) {
            // In test mode this listener closes the ad the same way a player would.
            AdsCloseManager.AdsCloseListener closeListener = new AdsCloseManager.AdsCloseListener() {
                @Override
                public void onAdsClose() {
                    notifyCloseAd();
                }
            };
            // Home and other interstitials use separate auto-close calls and flags, so each closes
            // only its own kind.
            if (isHomeInters()) {
                AdsCloseManager.getInstance().closeRunInter2(ctx, closeListener);
            } else {
                AdsCloseManager.getInstance().closeRunInter(ctx, closeListener);
            }
        }
    }

    @Override
    public void notifyClickAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (reporter != null) {
            reporter.onClickAd(this);
        }
    }

    /**
     * The shown ad is used up, so the state leaves STATE_SUCCESS and the rotation loads this
     * adapter again.
     */
    public void notifyCloseAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyCloseAd");
        // In test mode the pending auto-close then does nothing.
        if (AdDebugHelper.isOpenAdsTest) {
            if (isHomeInters()) {
                AdsCloseManager.getInstance().setHasHomeInterClose(true);
            } else {
                AdsCloseManager.getInstance().setHasInterClose(true);
            }
        }
        // Returns to STATE_START rather than STATE_FAIL, so the adapter counts as idle, not
        // failed.
        mState = STATE_START;
        if (reporter != null) {
            reporter.onCloseAd(this);
        }
    }

    /** The home interstitial (homeinters 1), the one DauAdzManager.showHomeInterstitial shows. */
    private boolean isHomeInters() {
        // The constructor stores an InterAdzConfig, which is what makes this cast hold.
        return ((InterAdzConfig) adzConfig).homeinters == 1;
    }

    @Override
    public void notifyShowAdError(int errCode, String errMsg) {
        reportShowAdError(errCode, errMsg);
    }

    @Override
    public void finish() {
        // Marks the request failed without telling the reporter, and keeps the listeners and cache
        // so handle() can load again.
        stopTimer();
        mState = STATE_FAIL;
    }

    @Override
    public void stopLoad() {
        stopTimer();
        // Unlike finish(), this drops the subclass cache and leaves mState as it was.
        onFinishClearCache();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
