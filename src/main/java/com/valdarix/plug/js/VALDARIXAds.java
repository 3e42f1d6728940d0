/*
 * Singleton bridge that builds the ad wrappers for one Activity and turns their listener events
 * into JSON strings for static VALDARIXPlug callbacks. initAds must run first: it stores the
 * Activity that later show and hide calls use and creates each requested wrapper, whose
 * constructor registers an anonymous listener. The video close event sends 0 or -1, depending on
 * whether a reward event arrived after the video started. The banner and interstitial methods
 * assume their init has run, while the splash and video methods check for null.
 */
package com.valdarix.plug.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valdarix.ad.DbtBannerAd;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtSplashAd;
import com.valdarix.ad.DbtVideoAd;
import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtSplashListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Bridges the ad wrappers to VALDARIXPlug. Show, click and close events are forwarded as JSON
 * strings such as {"code":0}.
 */
public class VALDARIXAds {
    private static final String TAG = VALDARIXAds.class.getSimpleName();

    /**
     * Lint's StaticFieldLeak warning is suppressed because this static instance keeps adActivity
     * alive for as long as the instance exists.
     */
    @SuppressLint("StaticFieldLeak")
    private static VALDARIXAds instance;
    /**
     * Monitor used only while getInstance creates the instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Set by initAds and passed to each show and hide call; it stays null until initAds runs.
     */
    private Activity adActivity;

    private DbtBannerAd mBannerAd;
    private DbtInterstitialAd mInterstitialAd;
    private DbtSplashAd mSplashAd;
    private DbtVideoAd mVideoAd;

    /**
     * Per-play reward flag: cleared when a video starts, set by the reward event and read when the
     * video closes.
     */
    private boolean videoRewarded = false;

    /**
     * This is a singleton.
     */
    public static VALDARIXAds getInstance() {
        // The unsynchronized test skips locking once the instance exists, and the second test
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new VALDARIXAds();
                }
            }
        }
        return instance;
    }

    /**
     * Resolve hashMap data to jsonString.
     */
    private String getJsonString(HashMap<String, Object> hashMap) {
        // A new Gson is built for each call; a map holding code -1 gives {"code":-1}.
        Gson gson = new Gson();
        return gson.toJson(hashMap);
    }

    /**
     * Destroy splash ad.
     */
    public void destroySplash(Activity act) {
        // Does nothing when no splash was created, so it can be called whether or not initSplash
        // ran.
        if (mSplashAd != null) {
            mSplashAd.destroy(act);
        }
    }

    /**
     * Hide banner.
     */
    public void hideBanner() {
        Log.d(TAG, "hide_banner");
        // mBannerAd is used without a null check, so initBanner must have run first.
        mBannerAd.hideBanner(adActivity);
    }

    /**
     * Create ads.
     */
    public void initAds(Activity activity, boolean isSplash, boolean isBanner, boolean isInters, boolean isVideo, boolean isNative) {
        // Stored before any init call, because initSplash receives it and later show calls read
        // it.
        adActivity = activity;
        // splash ad
        if (isSplash) {
            initSplash(adActivity);
        }
        // banner ad
        if (isBanner) {
            initBanner();
        }
        if (isInters) {
            initInters();
        }
        if (isVideo) {
            initVideoAds();
        }
    }

    /**
     * Create banner ad.
     */
    public void initBanner() {
        Log.e("++++++++++","=========1=======");
        // The constructor passes this listener on to the shared ad manager. Load results are only
        // logged, while show, click and close each send a code 0 JSON to the matching banner
        // callback.
        mBannerAd = new DbtBannerAd(new DbtBannerListener(){
                    @Override
                    public void onReceiveAdFailed(String errMsg) {
                        Log.d(TAG, "onReceiveAdFailed error : " + errMsg);
                    }

                    public void onReceiveAdSuccess() {
                        Log.d(TAG, "onReceiveAdSuccess");
                    }

                    public void onShowAd  () {
                        Log.d(TAG, "onShowAd");
                        HashMap<String, Object> bannerHm = new HashMap<String, Object>();
                        bannerHm.put("code", 0);
                        String bannerJson = getJsonString(bannerHm);
                        VALDARIXPlug.onBannerShowCallback(bannerJson);
                    }

                    public void onClickAd() {
                        Log.d(TAG, "onClickAd");
                        HashMap<String, Object> bannerHm = new HashMap<String, Object>();
                        bannerHm.put("code", 0);
                        String bannerJson = getJsonString(bannerHm);
                        VALDARIXPlug.onBannerClickCallback(bannerJson);
                    }

                    public void onCloseAd() {
                        Log.d(TAG, "onCloseAd");
                        HashMap<String, Object> bannerHm = new HashMap<String, Object>();
                        bannerHm.put("code", 0);
                        String bannerJson = getJsonString(bannerHm);
                        VALDARIXPlug.onBannerCloseCallback(bannerJson);
                    }

                }
        );
    }

    /**
     * Create Inters ads.
     */
    public void initInters() {
        // Same pattern as the banner: load outcomes are only logged, and show, click and close
        // each send code 0 to their interstitial callback.
        mInterstitialAd = new DbtInterstitialAd(new DbtIntersListener() {
            public void onReceiveAdFailed(String errMsg) {
                Log.d(TAG, "onReceiveAdFailed error : " + errMsg);
            }

            public void onReceiveAdSuccess() {
                Log.d(TAG, "onReceiveAdSuccess");
            }

            public  void onShowAd() {
                Log.d(TAG, "onShowAd");
                HashMap<String, Object> intersHm = new HashMap<String, Object>();
                intersHm.put("code", 0);
                String intersJson = getJsonString(intersHm);
                VALDARIXPlug.onInterstitialShowCallback(intersJson);
            }

            public void onClickAd() {
                Log.d(TAG, "onClickAd");
                HashMap<String, Object> intersHm = new HashMap<String, Object>();
                intersHm.put("code", 0);
                String intersJson = getJsonString(intersHm);
                VALDARIXPlug.onInterstitialClickCallback(intersJson);
            }

            public void onCloseAd() {
                Log.d(TAG, "onCloseAd");
                HashMap<String, Object> intersHm = new HashMap<String, Object>();
                intersHm.put("code", 0);
                String intersJson = getJsonString(intersHm);
                VALDARIXPlug.onInterstitialCloseCallback(intersJson);
            }

        });
    }

    /**
     * Create splash ad.
     */
    public void initSplash(Activity activity) {
        // Failure and close both tear the splash down through destroySplash with the Activity
        // passed here, not adActivity. Close does this before notifying VALDARIXPlug.
        DbtSplashListener splashListener = new DbtSplashListener() {
            public  void onReceiveAdFailed(String errMsg) {
                Log.d(TAG, "onReceiveAdFailed errMsg : " + errMsg);
                // Failure sends no callback to VALDARIXPlug; the splash is only destroyed.
                destroySplash(activity);
            }

            public void onReceiveAdSuccess() {
                Log.d(TAG, "onReceiveAdSuccess");
            }

            public  void onShowAd() {
                Log.d(TAG, "onShowAd");
                HashMap<String, Object> splashHm = new HashMap<String, Object>();
                splashHm.put("code", 0);
                String splashJson = getJsonString(splashHm);
                VALDARIXPlug.onSplashShowCallback(splashJson);
            }

            public void onClickAd() {
                Log.d(TAG, "onClickAd");
                HashMap<String, Object> splashHm = new HashMap<String, Object>();
                splashHm.put("code", 0);
                String splashJson = getJsonString(splashHm);
                VALDARIXPlug.onSplashClickCallback(splashJson);
            }

            public void onCloseAd() {
                Log.d(TAG, "onCloseAd");
                destroySplash(activity);
                HashMap<String, Object> splashHm = new HashMap<String, Object>();
                splashHm.put("code", 0);
                String splashJson = getJsonString(splashHm);
                VALDARIXPlug.onSplashCloseCallback(splashJson);
            }

        };
        // The null container goes through DbtSplashAd to the manager's initSplash, after the
        // listener has been registered.
        mSplashAd = new DbtSplashAd(activity, null, splashListener);
    }

    /**
     * Create Video ads.
     */
    public void initVideoAds() {
        // Of these video events, only close is forwarded to VALDARIXPlug; load, failure, start,
        // click and completion are only logged.
        mVideoAd = new DbtVideoAd(new DbtVideoListener() {
            public void onVideoAdFailedToLoad(String errMsg) {
                Log.d(TAG, "onVideoAdFailedToLoad error : " + errMsg);
            }

            public void onVideoAdLoaded() {
                Log.d(TAG, "onVideoAdLoaded");
            }

            public void onVideoStarted() {
                Log.d(TAG, "onVideoStarted");
                // Reset at the start of each play, so a reward from an earlier video cannot count
                // for this one.
                videoRewarded = false;
            }

            // Start, then reward, then close sends {"code":0}; start, then close with no reward
            // event in between, sends {"code":-1}.
            public void onVideoAdClosed() {
                Log.d(TAG, "onVideoAdClosed");
                // 0 : ad reward ; -1 : ad no reward
                int rewardCode = videoRewarded ? 0 : -1;
                HashMap<String, Object> videoHm = new HashMap<String, Object>();
                videoHm.put("code", rewardCode);
                String videoJson = getJsonString(videoHm);
                VALDARIXPlug.onVideoRewardedCallback(videoJson);
            }

            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted");
            }

            public void onVideoRewarded(String reward) {
                Log.d(TAG, "onVideoRewarded 视频播放完毕，可发放奖励");
                // Only records the reward; the result reaches VALDARIXPlug when the video closes.
                videoRewarded = true;
            }
        });
    }


    /**
     * Is interstitial ready to show.
     */
    public boolean isInterstitialReady(String code) {
        // The location code is passed straight through; initInters must have run first.
        return mInterstitialAd.isInterstitialReady(code);
    }

    /**
     * Is video ad loaded.
     */
    public boolean isVideoReady() {
        // Returns false, rather than failing, when initVideoAds never ran.
        if (mVideoAd != null) {
            return mVideoAd.isVideoReady();
        }

        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only when a video wrapper exists, because that wrapper is the path to the
        // manager.
        if (mVideoAd != null) {
            mVideoAd.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Destory ads
     */
    public void onDestory() {
        // Only the interstitial listener is cleared here; the banner, splash and video wrappers
        // are left untouched.
        if (mInterstitialAd!=null) {
            mInterstitialAd.destroy();
        }
    }

    /**
     * Play video ad.
     */
    public void playVideoAds() {
        if (mVideoAd != null) {
            // Uses position 1, whereas DbtVideoAd.showVideo without a position uses 0. Nothing
            // happens when initVideoAds never ran.
            mVideoAd.showVideo(adActivity, 1);
        }
    }

        public void setTimeInterval(int time) {
        // Intentionally empty.
    }

    /**
     * Show banner ad.
     */
    public void showBanner(int pos) {
        Log.e("++++++++++","=========2=======");
        Log.d(TAG, "show_banner:" + pos);
        // Requires initBanner to have run; pos is passed unchanged to the manager.
        mBannerAd.showBanner(adActivity, pos);
    }

    /**
     * Show interstitial ad at first.
     */
    public void showInters(String code) {
        // The same code is used for the readiness check and for the show. When the ad is not
        // ready, only a log line is written and no callback reaches VALDARIXPlug.
        if (mInterstitialAd.isInterstitialReady(code)) {
            Log.d(TAG, "show_inters");
            mInterstitialAd.showInterstitalView(adActivity, code);
        } else {
            Log.d(TAG, "展示广告有时间间隔，具体信息请查看log");
        }
    }
}
