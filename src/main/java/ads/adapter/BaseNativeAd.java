/*
 * Runs a native-ad request on AdsAdapter's state. handle() starts the timer and asks the subclass
 * for adNum ads, and the subclass answers through the notify methods. Those act only while the
 * request is still in STATE_REQUEST and has not timed out, so each request ends exactly once. A
 * success with data goes to the AdCallback with its list, a failure goes with its message, and
 * show and click are passed on as well. After finish() the callback is gone and only reports are
 * sent.
 */
package ads.adapter;

import android.content.Context;

import ads.config.AdPlatConfig;
import ads.config.NativeAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdCallback;

import java.util.List;

/**
 * Base for adapters that hand native ad data to the game. NativeAdController builds a new adapter
 * for every platform it tries and passes the number of ads wanted to handle().
 */
public abstract class BaseNativeAd extends AdsAdapter {
    /**
     * Set to null by finish(); every use checks for null first.
     */
    protected AdCallback adCallback;

    public BaseNativeAd(Context ctx, NativeAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallback adCallback) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.adCallback = adCallback;
    }

    public abstract boolean startRequestAd(int adNum);

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int adNum) {
        startTimer();
        mState = STATE_REQUEST;
        if (startRequestAd(adNum)) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }
        stopTimer();
        // A refused start fails at once and overwrites any state set during startRequestAd.
        mState = STATE_FAIL;
        return false;
    }

    @Override
    public void finish() {
        // The cache is cleared before the callback is dropped; later notifications find adCallback
        // null and only report.
        onFinishClearCache();
        adCallback = null;
    }

    public void notifyRequestAdSuccess(List<NativeAdData> adDatas) {
        // The state check also drops a second answer to the same request, such as a failure that
        // arrives after a success has set STATE_SUCCESS.
        if (isTimeOut || mState != STATE_REQUEST) {
            return;
        }
        // adDatas must not be null, since size() is read here for the log.
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess " + adDatas.size());
        stopTimer();
        mState = STATE_SUCCESS;
        reportRequestAdScucess();
        if (adCallback != null) {
            adCallback.onReceiveNativeAdSuccess(this, adDatas);
        }
    }

    /**
     * A load that ends without data to hand on: the request counts as a success, and the game
     * hears nothing.
     */
    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut || mState != STATE_REQUEST) {
            return;
        }
        stopTimer();
        mState = STATE_SUCCESS;
        reportRequestAdScucess();
    }

    @Override
    public void notifyRequestAdFail(String errorMsg) {
        if (isTimeOut || mState != STATE_REQUEST) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + errorMsg);
        stopTimer();
        mState = STATE_FAIL;
        reportRequestAdFail(errorMsg);
        if (adCallback != null) {
            adCallback.onReceiveNativeAdFailed(this, errorMsg);
        }
    }

    @Override
    public void notifyShowAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd();
        if (adCallback != null) {
            adCallback.onShowNativeAd(this);
        }
    }

    @Override
    public void notifyClickAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (adCallback != null) {
            adCallback.onClickNativeAd(this);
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
