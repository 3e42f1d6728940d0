/*
 * Subclasses fill in the abstract methods, and the public show and hide wrappers route through the
 * stored adsContext, which startRquestAds sets and onDestory clears. Call startRquestAds before
 * any wrapper, because before it and after onDestory the wrappers pass a null context. All
 * game-facing show calls end in showInterstitalView, showBannerView or hiddenBannerView.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.utils.DBTLogger;

import java.util.List;

/**
 * The ad manager a game talks to; DbtAdSdkManager is the one implementation. The base starts the
 * ad kinds once ads are requested, keeps the activity they show in, and holds the home-interstitial
 * flag a pause sets and the next resume uses. The hooks with empty bodies are for the
 * implementation.
 */
public abstract class AdsManagerTemplate extends AdsManagerTemplateBase {

    private static final String TAG = "AdsManagerTemplate";

    public enum ADSTYPE {
        INSERT, VIDEO
    }

    public enum TrackType {
        TRACK_SHOW, TRACK_CLICK, TRACK_CLOSE
    }

    /**
     * A feed request answers here with either a failure message and code or the loaded ads.
     */
    public interface AdsFeedCallback {
        void onRequestFeedAdFail(String error, int code);

        void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> ads);
    }

    /** Set when a registered activity pauses; the next resume shows the home interstitial. */
    protected boolean willShowInterstital = false;

    private Context adsContext;

    /**
     * Returns DbtAdSdkManager's instance, so callers reach the implementation's overrides.
     */
    public static AdsManagerTemplate getInstance() {
        return DbtAdSdkManager.getInstance();
    }

    // lifecycle hooks
    public void initAds(Application app) {
    }

    public void initAds(Context ctx) {
    }

    public void initAdsInAllProcess(Application app) {
    }

    public void StarActPause() {
    }

    public void StarActResume() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestory() {
        // Dropping the activity reference lets it be garbage collected; an override must call
        // super, or the activity stays held.
        adsContext = null;
    }

    public abstract boolean onBackPressed();

    public abstract void onConfigurationChanged(Context ctx, Configuration newConfig);

    /** Starts every ad kind in the game's activity and loads the interstitials and the video. */
    public void startRquestAds(Context ctx) {
        // The context is stored first, so wrappers called from inside the init hooks already see
        // the activity.
        adsContext = ctx;
        // Every ad kind is initialised before any request is made, so each request finds its kind
        // already set up.
        initAds(ctx);
        initBanner(ctx);
        initInterstital(ctx);
        initVideo(ctx);
        requestInterstital(ctx);
        requestVideo(ctx);
    }

    // banner
    public abstract boolean canShowNative(Context ctx);

    protected abstract int getBannerHeight();

    public abstract void initBanner(Context ctx);

    public abstract void showBannerView(Context ctx, int gravity);

    public abstract void hiddenBannerView(Context ctx);

    /**
     * Every showBanner overload ignores its extra arguments and shows at pos through adsContext.
     */
    public void showBanner(int pos, String tempPlatform, String tempAppId, String tempId,
                           boolean isHighMemorySdk, int bannerTopY) {
        showBannerView(adsContext, pos);
    }

    public void showBanner(int pos, boolean isHighMemorySDK) {
        showBannerView(adsContext, pos);
    }

    public void showBanner(int pos, boolean isHighMemorySDK, int bannerTopY) {
        showBannerView(adsContext, pos);
    }

    public void hiddenBanner() {
        hiddenBannerView(adsContext);
    }

    // interstitial
    public abstract void initInterstital(Context ctx);

    public abstract void requestInterstital(Context ctx);

    public abstract boolean interstitialIsShow();

    public abstract boolean isInterstitialReady();

    public abstract boolean isInterstitialReady(String gameName);

    public abstract void showInterstitalView(Context ctx, String gameName);

    protected abstract void showInterstitalView(Context ctx, String gameName, String placement);

    public void willShowInterstitial() {
        // This is the only place the flag is set to true; showInterstitial("home") clears it, and
        // showInterstitialAtOnce leaves it as it is.
        willShowInterstital = true;
    }

    /** Shows the interstitial for gameName; "home" uses up the flag the last pause set. */
    public void showInterstitial(String gameName) {
        // TextUtils.equals accepts null, so a null gameName clears nothing. The flag is cleared
        // before the show, so the flag is used up even when no ad is shown.
        if (TextUtils.equals("home", gameName)) {
            willShowInterstital = false;
        }
        showInterstitalView(adsContext, gameName);
    }

    /** Shows the interstitial for gameName now, whatever the home flag says. */
    public void showInterstitialAtOnce(String gameName) {
        showInterstitalView(adsContext, gameName);
    }

    // video
    public abstract void initVideo(Context ctx);

    public abstract void requestVideo(Context ctx);

    public abstract void reloadVideo();

    public abstract boolean isVideoReady(Context ctx);

    public void showVideo(Context ctx, int gravity) {
        // Records only the All funnel step, with an empty game and no placement; the base calls no
        // show method, and the three-argument overload does the showing.
        AdsAnalytics.EventAdsAnalyticsAll(ctx, ADSTYPE.VIDEO, "", null);
    }

    public abstract void showVideo(Context ctx, int gravity, String gameName);

    public abstract void trackVideo(int type);

    public abstract void trackVideo(int type, String gameName);

    /** 0 videos off online, 1 no video loaded (or failed), 2 a video loaded. */
    protected void setVideoStatus(int status) {
        // The base only logs; overrides act on the status.
        DBTLogger.LogD(TAG, "video status " + status);
    }

    /** The video that just closed was watched to its reward. */
    protected void videoReward() {
        DBTLogger.LogD(TAG, "video rewarded");
    }

    protected void videoRewardFailed() {
        DBTLogger.LogD(TAG, "video closed without reward");
    }

    // feed
    public abstract void requestFeedAds(Context ctx, String adkey, int number, AdsFeedCallback callback);

    public void trackFeedAds(TrackType type, int index, View view) {
        // The base only logs the type and the index.
        DBTLogger.LogD(TAG, "trackFeedAds " + type + " " + index);
    }
}
