/*
 * Routes banner, interstitial, splash, video and feed-native requests to the singleton
 * DauAdzManager, checking online config params (the "dau_no_*" keys) and local constants before
 * each request. The inner listeners stand in for the caller's listeners. Each one updates shared
 * flags such as isShowInsert, isShowBanner, isShowNative and isInterVideoShow, then forwards the
 * event if a caller listener is set. startRquestAds has to run before the home-ad, banner-view and
 * timer paths, because it sets mContext and mHandler and those paths use them without null checks.
 * Activity pause and resume hooks may ask for a "home" interstitial, while a scheduled task
 * repeatedly posts a "time" interstitial onto mHandler.
 */
package com.valdarix.ad.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltaria.ad.AdsAnalytics;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.RegisterActivityHandler;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.game.UserGameHelper;
import com.weltaria.hw.LoadedApkHuaWei;

import ads.adapter.NativeAdData;
import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.AdsFrequencyManager;
import ads.dau.helper.VSplashManager;
import ads.listener.BannerListener;
import ads.listener.CoreListener;
import ads.listener.FeedNativeListener;
import ads.listener.InterstitialListener;
import ads.listener.NativeAdCallback;
import ads.listener.SplashListener;
import ads.listener.VideoListener;
import ads.manager.DauAdzManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Manages ads.
 */
public class DbtAdSdkManager extends AdsManagerTemplate {

    public static final String PUBLIC_TAG = "DBT_SDK_AD ";
    /**
     * Values for the type argument of showInterstitalView: GAME_TIME_INTERS_TYPE leads to
     * showGameTimeInterstitial, and any other value leads to the fixed or normal interstitial. The
     * chosen value is also passed to setIntersClose when the ad shows and closes.
     */
    private static final String GAME_TIME_INTERS_TYPE = "1";          //定时game插屏
    private static final String OTHER_INTERS_TYPE = "0";              //插屏
    private static final String KEY_FIRST_LOAD = "key_first_load";
    /**
     * Created on the first getInstance call and returned by every later call, so the flags below
     * are shared by the whole process.
     */
    private static DbtAdSdkManager adsManager;
    /**
     * Set from the ShowGameFixInterstitialAd constant in initInterstital. When it is false, the
     * "time" branch of showInterstitalView returns before any result callback.
     */
    boolean isOpenGameFixInter;            //是否展示game定时插屏
    /**
     * Set only in startRquestAds. The home splash listeners cast it to Activity, so it must be an
     * Activity.
     */
    private Context mContext;
    private ViewGroup mSplashViewGroup;

    /**
     * Listeners supplied by the caller. The DAU* listener fields below forward each event to them
     * when they are non-null.
     */
    private BannerListener mBannerAdsListener;
    private InterstitialListener mIntersAdsListener;
    private CoreListener mNativeAdsListener;
    private VideoListener mDAUVideoListener;
    private SplashListener mDAUSplashListener;

    /**
     * Name of the current interstitial placement, written by showInterstitalView and
     * FixShowInterRunable. "home" and "time" pick special paths. Listeners read it when their
     * callbacks fire, so a newer request changes what an older ad's callbacks report.
     */
    private String mGameName;
    private String mInterName;
    /**
     * Reset to false by showVideo and onVideoStarted and set to true by onVideoRewarded.
     * onVideoAdClosed reads it to choose between videoReward and videoRewardFailed.
     */
    private boolean isVideoReward = false;

    /**
     * Set once a showBanner overload passes its checks, and cleared only by hiddenBanner. While it
     * is set, further showBanner calls return early. It also gates tryShowBannerView and
     * tryNativeHiddenBannerView.
     */
    private boolean isShowBanner = false;
    private boolean isHighMemorySDK = false;
    /**
     * Stored by the showBanner overloads that take bannerTopY, and read by ShowBannerRunnable.
     */
    private int mBannerTopY = 0;

    /**
     * Set to true by tryHiddenBannerView when an interstitial is ready under isOppoProject. The
     * close, timeout and fail paths clear it. While it is true in that mode, showBannerView hides
     * the banner instead of showing it.
     */
    private boolean isShowInsert = false;
    /**
     * Gravity from the last accepted showBannerView call. ShowBannerRunnable and tryShowBannerView
     * reuse it.
     */
    private int bannerPosition = 1;

    /**
     * Makes initAds(Context) run its body only once.
     */
    private boolean isAdsManagerInit = false;//是否初始化管理类

    /**
     * Set to true when an interstitial, home splash or video starts showing, and cleared 1000 ms
     * after a close or click through setShowInterDelay. While it is true, "home" requests are
     * dropped and isInterstitialReady(String) returns false.
     */
    private boolean isInterVideoShow = false;//插屏是否显示
    /**
     * Feed ads from requestFeedAds, appended in arrival order. Each FeedAdsInfo.index is the ad's
     * position here, and trackFeedAds looks ads up by that index. Closed entries are set to null
     * instead of removed, so later indexes stay valid.
     */
    private List<NativeAdData> mInfoList = new ArrayList<NativeAdData>();
    /**
     * Set by feed native show events and cleared by a feed close in trackFeedAds.
     * tryHiddenNativeView reads it to decide whether to remove the native.
     */
    private boolean isShowNative = false;
    /**
     * Cleared by showFeedNative when a feed native is ready, and set again when that native is
     * closed or removed. While it is false, showFeedNative returns at once.
     */
    private boolean canShowAgainNative = true;
    /**
     * Until this is true, the showBanner overloads only remember the position in mPos. initBanner
     * and requestBanner set it.
     */
    private boolean isFinishSplash = false;

    /**
     * -1 means no banner is waiting. Any other value is the position a showBanner call saved
     * before the splash finished, and requestBanner replays it.
     */
    private int mPos = -1;
    /**
     * Period in seconds of the fixed-rate interstitial timer, set by isFixShowInters.
     */
    private int mFixShowInters = 0;       //fix show inters time
    /**
     * Follows pause and resume of registered activities. FixShowInterRunable does nothing while it
     * is false.
     */
    public boolean isResume = true;       //activity states
    /**
     * Created in startRquestAds on the calling thread's looper. Delayed banner, home-ad and timer
     * work is posted here.
     */
    private Handler mHandler;
    /**
     * Time of the last showInterstitalView call that passed the 1000 ms debounce.
     */
    private long mShowIntersTime;

    private String TIME_INTERS_GAME_NAME = "time";

    /**
     * Type from the latest showInterstitalView call. The interstitial listener passes it to
     * setIntersClose.
     */
    private String intersType = OTHER_INTERS_TYPE;

    /**
     * Runs FixShowIntersTask at a fixed rate. The task only posts FixShowInterRunable to mHandler,
     * so the ad itself is started on the handler's thread.
     */
    ScheduledExecutorService FixShowService = Executors.newScheduledThreadPool(10);

    /**
     * Posted 1000 ms after showBannerView and removed by hiddenBannerView, so a hide within that
     * second cancels the pending show.
     */
    private Runnable ShowBannerRunnable = new Runnable() {
        @Override
        public void run() {
            AdDebugHelper.LogDByDebug("AdsManager  ShowBannerRunnable ");
            DauAdzManager.getInstance().showBanner(bannerPosition, isHighMemorySDK, mBannerTopY);
        }
    };

    /**
     * Timer-triggered interstitial. For organic installs with AppLocation 1 and the online switch
     * set, it shuts the scheduler down. While paused it skips. Otherwise it shows the "time"
     * placement.
     */
    private Runnable FixShowInterRunable = new Runnable() {

        @Override
        public void run() {
            boolean isAppLoc = ConstantReader.getAdsContantValueInt("AppLocation", 0) == 1;
            if (isAppLoc && isOrganicOnlinOpen()) {
                // ScheduledThreadPoolExecutor cancels periodic tasks on shutdown by default, so
                // the timer stays off for the rest of the process.
                FixShowService.shutdown();
                return;
            }

            AdDebugHelper.LogDByDebug("AdsManager  FixShowIntersTask isResume : " + isResume);
            if (!isResume) {
                return;
            }
            // Sets mGameName first, so the interstitial listener's analytics and setIntersClose
            // calls report under "time".
            mGameName = TIME_INTERS_GAME_NAME;
            AdDebugHelper.LogDByDebug("AdsManager  FixShowInterRunable mGameName : " + mGameName);
            showInterstitalView(mContext, mGameName);
        }
    };


    /**
     * Posted 600 ms after showHomeAds chooses the plain home interstitial. It reads mGameName when
     * it runs, not when it is posted.
     */
    private Runnable TimeShowHomeInterstitial = new Runnable() {

        @Override
        public void run() {
            AdDebugHelper.LogDByDebug("AdsManager  TimeShowHomeInterstitial ");
            DauAdzManager.getInstance().showHomeInterstitial(mGameName);
        }
    };

    /**
     * Posted by showHomeAds as a fallback removal of the welcome cover, 1000 ms or 3000 ms after
     * the home ad starts.
     */
    private Runnable TimeRemoveWeclomeBg = new Runnable() {

        @Override
        public void run() {
            AdDebugHelper.LogDByDebug("AdsManager  TimeRemoveWeclomeBg ");
            removeWeclomeBg();
        }
    };

    /**
     * Lets the VSplash window open once per home splash. onShowAd resets it to false, and the
     * first close path that opens the window sets it to true.
     */
    private boolean isShowHomeVSplash;

    /**
     * Timeout path for the home splash, posted 6000 ms after onShowAd. It repeats the onCloseAd
     * bookkeeping, so the flags end up the same as after a user close.
     */
    private Runnable TimeRemoveHomeVSplash = new Runnable() {
        @Override
        public void run() {
            AdDebugHelper.LogDByDebug("AdsManager  TimeRemoveHomeVSplash ");
            AdDebugHelper.LogDByDebug("home VSplash 达到最大展示时长自动关闭");
            isShowInsert = false;
            setShowInterDelay();
            DauAdzManager.getInstance().setIntersClose(mGameName, OTHER_INTERS_TYPE);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // View removal runs on the activity's UI thread through runOnUiThread,
                    // whichever thread the handler runs on.
                    removeWeclomeBg();
                    DauAdzManager.getInstance().removeSplash(mContext);
                    if (!isShowHomeVSplash) {
                        isShowHomeVSplash = true;
                        VSplashManager.getInstance().showVSplashWindow(mContext);
                    }
                }
            });
        }
    };

    /**
     * Listener used by both hot-splash and home-ad display from showHomeAds. Click and close
     * remove the 6000 ms timeout first, so the close bookkeeping cannot run twice.
     */
    SplashListener DAUHomeSplashListener = new SplashListener() {
        @Override
        public void onClickAd() {
            // Stops the next resume from showing a home interstitial. onActivityResumed sets the
            // flag back to true after its check.
            UserApp.setAllowShowInter(false);
            AdDebugHelper.LogDByDebug("home splash 点击跳转");
            mHandler.removeCallbacks(TimeRemoveHomeVSplash);
            isShowInsert = false;
            setShowInterDelay();
            DauAdzManager.getInstance().setIntersClose(mGameName, OTHER_INTERS_TYPE);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeWeclomeBg();
                    // Unlike a close, a click removes the hot splash and does not open the VSplash
                    // window.
                    DauAdzManager.getInstance().removeHotSplash(mContext);
                }
            });
        }

        @Override
        public void onCloseAd() {
            AdDebugHelper.LogDByDebug("home splash 点击关闭");
            mHandler.removeCallbacks(TimeRemoveHomeVSplash);
            isShowInsert = false;
            setShowInterDelay();
            DauAdzManager.getInstance().setIntersClose(mGameName, OTHER_INTERS_TYPE);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeWeclomeBg();
                    DauAdzManager.getInstance().removeSplash(mContext);
                    if (!isShowHomeVSplash) {
                        isShowHomeVSplash = true;
                        VSplashManager.getInstance().showVSplashWindow(mContext);
                    }
                }
            });
        }

        @Override
        public void onReceiveAdFailed(String error) {
            AdDebugHelper.LogDByDebug("home splash 请求失败" + error);
            // Nothing was shown, so isInterVideoShow and setIntersClose are left alone. Only the
            // cover and the splash are removed.
            isShowInsert = false;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeWeclomeBg();
                    DauAdzManager.getInstance().removeSplash(mContext);
                }
            });
        }

        @Override
        public void onReceiveAdSuccess() {
            AdDebugHelper.LogDByDebug("home splash 请求成功");
        }

        @Override
        public void onShowAd() {
            AdDebugHelper.LogDByDebug("home splash 展示成功 mGameName : " + mGameName);

            // Marks an ad as showing, so "home" requests are refused. Re-arms isShowHomeVSplash so
            // the next close or timeout can open the VSplash window.
            isInterVideoShow = true;
            isShowHomeVSplash = false;
            AdsAnalytics.EventAdsAnalyticsShow(mContext, ADSTYPE.INSERT, mGameName, mInterName);
            DauAdzManager.getInstance().setIntersClose(mGameName, OTHER_INTERS_TYPE);
            removeWeclomeBg();
            AdDebugHelper.LogDByDebug("home VSplash 展示成功 设置最大展示时长 ");
            // The home splash is closed automatically after at most 6000 ms, unless the user
            // closes or clicks it first. The close bookkeeping is the same as a user close.
            mHandler.postDelayed(TimeRemoveHomeVSplash, 6000);
        }
    };

    /**
     * Forwards each banner event to mBannerAdsListener if one is set. A click also stops the next
     * resume from showing a home interstitial.
     */
    BannerListener DAUBannerListener = new BannerListener() {

        @Override
        public void onClickAd() {
            Log(" banner click");
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onClickAd();
            }
            UserApp.setAllowShowInter(false);
            AdDebugHelper.LogDByDebug("AdsManager  banner click");
        }

        @Override
        public void onCloseAd() {
            Log(" banner close");
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onCloseAd();
            }
            AdDebugHelper.LogDByDebug("AdsManager banner close");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            Log(" banner fail error " + error);
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onReceiveAdFailed(error);
            }
            AdDebugHelper.LogDByDebug("AdsManager  banner fail error " + error);
        }

        @Override
        public void onReceiveAdSuccess() {
            Log(" banner success");
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onReceiveAdSuccess();
            }
            AdDebugHelper.LogDByDebug("AdsManager banner success");
        }

        @Override
        public void onShowAd() {
            Log(" banner show");
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onShowAd();
            }
            AdDebugHelper.LogDByDebug("AdsManager banner show");
        }
    };


    /**
     * Wraps interstitial events for mIntersAdsListener and keeps the banner, debounce and close
     * bookkeeping that depend on them.
     */
    InterstitialListener DAUInterstitialListener = new InterstitialListener() {

        @Override
        public void onClickAd() {
            Log(" inters 点击跳转");
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onClickAd();
            }
            UserApp.setAllowShowInter(false);
            AdDebugHelper.LogDByDebug("AdsManager  inters 点击跳转");

        }

        @Override
        public void onCloseAd() {
            AdDebugHelper.LogDByDebug("AdsManager  inters 点击关闭");
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onCloseAd();
            }
            // isShowInsert must be cleared before tryShowBannerView. Under isOppoProject,
            // showBannerView hides the banner instead of showing it while the flag is still true.
            isShowInsert = false;
            tryShowBannerView();
            setShowInterDelay();

            // Uses intersType from the latest showInterstitalView call, so a timer interstitial
            // closes under its own type.
            DauAdzManager.getInstance().setIntersClose(mGameName, intersType);
            // Only non-home placements get the game close callback.
            if (!TextUtils.equals(mGameName, "home")) {
                UserGameHelper.showInterstitialCloseCallback();
            }
        }

        @Override
        public void onReceiveAdFailed(String error) {
            Log(" inters 请求失败 error " + error);
            // Clears the flag that keeps the banner hidden but does not re-show the banner. That
            // happens only on close or through a later showBannerView.
            isShowInsert = false;
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onReceiveAdFailed(error);
            }
            AdDebugHelper.LogDByDebug("AdsManager  inters 请求失败 error " + error);
        }

        @Override
        public void onReceiveAdSuccess() {
            Log(" inters 请求成功");
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onReceiveAdSuccess();
            }
            AdDebugHelper.LogDByDebug("AdsManager  inters 请求成功");
        }

        @Override
        public void onShowAd() {
            // Raised before analytics and forwarding, so "home" requests made during these
            // callbacks are already refused.
            isInterVideoShow = true;
            AdDebugHelper.LogDByDebug("AdsManager  inters 展示成功 mGameName : " + mGameName);
            AdsAnalytics.EventAdsAnalyticsShow(mContext, ADSTYPE.INSERT, mGameName, mInterName);
            DauAdzManager.getInstance().setIntersClose(mGameName, intersType);
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onShowAd();
            }

            // For the home placement the welcome cover is removed as soon as the ad shows, ahead
            // of the timed removal posted by showHomeAds.
            if (TextUtils.equals(mGameName, "home")) {
                removeWeclomeBg();
            }
        }
    };

    /**
     * Wraps video events for mDAUVideoListener and decides the reward outcome when the video
     * closes.
     */
    VideoListener DAUVideoListener = new VideoListener() {

        @Override
        public void onVideoAdClick() {
            Log(" onVideoAdClick");
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdClick();
            }
            AdDebugHelper.LogDByDebug("AdsManager  onVideoClicked");
        }

        @Override
        public void onVideoAdClosed() {
            AdDebugHelper.LogDByDebug("AdsManager  onVideoAdClosed isVideoReward : " + isVideoReward);
        // The outcome depends on the order of events. Started, rewarded, closed gives videoReward.
        // Started, closed with no reward event gives videoRewardFailed, because onVideoStarted
        // reset the flag.
        if (isVideoReward) {
            videoReward();
        } else {
          videoRewardFailed();
        }
        setShowInterDelay();
            DauAdzManager.getInstance().setVideoClose();
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdClosed();
            }
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            Log(" onVideoAdFailedToLoad");
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad(error);
            }
            AdDebugHelper.LogDByDebug("AdsManager  onVideoAdFailedToLoad : " + error);
            // Sets video status 1 on load failure. onVideoAdLoaded sets 2, and the online video
            // switch sets 0.
            setVideoStatus(1);
        }

        @Override
        public void onVideoAdLoaded() {
            Log(" onVideoAdLoaded");
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdLoaded();
            }
            AdDebugHelper.LogDByDebug("AdsManager  onVideoAdLoaded");

            setVideoStatus(2);
        }

        @Override
        public void onVideoCompleted() {
            Log(" onVideoCompleted");
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoCompleted();
            }
            AdDebugHelper.LogDByDebug("AdsManager  onVideoCompleted");
        }

        @Override
        public void onVideoRewarded(String reward) {
            AdDebugHelper.LogDByDebug("AdsManager  onVideoRewarded");
            isVideoReward = true;
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoRewarded(reward);
            }
        }

        @Override
        public void onVideoStarted() {
            AdDebugHelper.LogDByDebug("AdsManager  onVideoStarted");
            // Clears any reward left from an earlier video, so only a reward event during this
            // video counts at close.
            isVideoReward = false;
            isInterVideoShow = true;
            DauAdzManager.getInstance().setVideoClose();
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoStarted();
            }

        }
    };

    /**
     * Time of the last resume that passed the debounce. A resume within onResumeInterval of it
     * skips the home check and leaves the allow flag unchanged.
     */
    private long onResumeCd = 0;
    private final long onResumeInterval = 1000;

    private void Log(String log) {
        AdDebugHelper.LogDByDebug("DAU-AdsManagerTemplateBase" + log);
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static DbtAdSdkManager getInstance() {
        if (adsManager == null) {
            adsManager = new DbtAdSdkManager();
        }
        return adsManager;
    }

    //oppo项目为了插屏与Banner不能同时存在
    private boolean isOppoProject() {
        // Reads the isOppoAdsSDK constant, default false. When it is true, the banner is kept off
        // screen while an interstitial or feed native shows.
        return ConstantReader.getAdsContantValueBool("isOppoAdsSDK", false);
    }

    // 判断有机量是否有时间定屏
    private boolean isOrganicOnlinOpen() {
        // True only when hide_organic_time_inters parses to a positive int and the stored
        // AF_STATUS equals "Organic". For example, "1" with "Organic" gives true, and "0" with
        // "Organic" gives false. ObjectToIntDef is given 0 as its default.
        int onlinOpen = TypeUtil.ObjectToIntDef(BaseActivityHelper
                .getOnlineConfigParams("hide_organic_time_inters"), 0);
        String AF_STATUS = SharedPreferencesUtil.getInstance()
                .getString(mContext, "AF_STATUS", "");
        AdDebugHelper.LogDByDebug(" onlinOpen: " + onlinOpen);
        AdDebugHelper.LogDByDebug(" AF_STATUS:" +AF_STATUS);
        if (onlinOpen > 0 && TextUtils.equals("Organic", AF_STATUS)) {
            return true;
        }
        return false;
    }

    //启动插屏展示定时器
    private void loadFixShowInters(Context ctx) {
        // Schedules the timer only when isFixShowInters returns true. That call also sets
        // mFixShowInters to 15 or more, so the period is positive. Each call adds another periodic
        // task, and nothing here cancels an earlier one.
        boolean isFixShowInters = isFixShowInters();
        // 打开定时展示game插屏广告
        if (isFixShowInters) {
            FixShowIntersTask timerTask = new FixShowIntersTask(mContext);
            // Initial delay 0 and period mFixShowInters seconds. For example, a period of 45 runs
            // the task at 0 s, 45 s, 90 s and so on, and each run adds its own random delay before
            // showing.
            FixShowService.scheduleAtFixedRate(timerTask, 0, mFixShowInters, TimeUnit.SECONDS);
        }
    }

    //在线参数控制派发广告
    private boolean onLineControlCloseAd(String typeKey) {
        // Returns true, meaning the ad type is off, when either dau_no_ad or the type-specific key
        // holds a non-empty value other than "0".
        String onlineAllClose = BaseActivityHelper
                .getOnlineConfigParams("dau_no_ad");
        String onlineTypeClose = BaseActivityHelper
                .getOnlineConfigParams(typeKey);
        AdDebugHelper.LogDByDebug(" control param : " + typeKey + "  all : " + onlineAllClose + " signer：" + onlineTypeClose);
        // Example: dau_no_ad "" and dau_no_banner "1" gives true. Both empty or both "0" gives
        // false. Any other text, such as "false", also gives true, because only "0" and empty mean
        // on.
        if ((!TextUtils.isEmpty(onlineAllClose) && !"0".equals(onlineAllClose))
                || (!TextUtils.isEmpty(onlineTypeClose) && !"0".equals(onlineTypeClose))) {
            return true;
        }
        return false;
    }

    //统计无网事件
    private void onNonetEvent(final String gameName, String type) {
        // Sends analytics only when the interstitial is not ready. If the device reports a
        // connection, a ping decides, and on failure both no-net and no-net-permission events go
        // out. With no connection, only the no-net event is sent, at once.
        if (!isInterstitialReady(gameName, type)) {
            if (NetUtil.isConnectingNet(mContext)) {
                final long current = System.currentTimeMillis();
                AdDebugHelper.LogDByDebug("获取真实网络,开始:" + current);
                // The ping check runs on UserApp's thread pool, and its elapsed time is logged
                // from the start time taken on the caller's thread.
                UserApp.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isNet = NetUtil.isPingConnecting(null);
                        AdDebugHelper.LogDByDebug("获取真实网络:耗时" + (System.currentTimeMillis() - current));
                        if (!isNet) {
                            AdDebugHelper.LogDByDebug("AdsManager  showInterstitalView nonetpermission");
                            AdsAnalytics.EventAdsAnalyticsNoNet(mContext, ADSTYPE.INSERT, gameName);
                            AdsAnalytics.EventAdsAnalyticsNoNetPermission(mContext, ADSTYPE.INSERT, gameName);
                        }
                    }
                });
            } else {
                AdDebugHelper.LogDByDebug("AdsManager  showInterstitalView nonet");
                AdsAnalytics.EventAdsAnalyticsNoNet(mContext, ADSTYPE.INSERT, gameName);
            }
        }
    }

    //注册activity生命周期监听
    private void registerActivityStates(
            Application myApplication) {
        // Only pause and resume do anything, and only for activities that RegisterActivityHandler
        // accepts. The other callbacks are empty.
        myApplication
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity,
                                                  Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        AdDebugHelper.LogDByDebug("onActivityPaused:" + activity.getClass().getName());
                        // Frequency data is stored on every activity pause, registered or not.
                        AdsFrequencyManager.getInstance().PutData();

                        if (RegisterActivityHandler.getInstance().isRegisterActivity(activity)) {
                            // A registered pause pauses the SDK and, unless home interstitials are
                            // disabled, calls willShowInterstitial. The resume path checks
                            // willShowInterstital.
                            onPause();
                            if (!AdsManagerTemplateBase.isNoHomeInterstitial()) {
                                AdsManagerTemplate.getInstance().willShowInterstitial();
                            }
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        AdDebugHelper.LogDByDebug("onActivityResumed:" + activity.getClass().getName());
                        if (RegisterActivityHandler.getInstance().isRegisterActivity(activity)) {
                            onResume();
                            AdDebugHelper.LogDByDebug("isAllowShowInter:" + UserApp.isAllowShowInter()
                                    + " isNoInterstitial:" + AdsManagerTemplateBase.isNoInterstitial()
                                    + " willShowInterstital:" + willShowInterstital);
                            AdDebugHelper.LogDByDebug("onResumeCd:" + onResumeCd + " 间隔时间："
                                    + (System.currentTimeMillis() - onResumeCd));
                            // Debounce: resumes at t=5000 ms and t=5600 ms are 600 ms apart, which
                            // is not over 1000, so the second one runs no home check and does not
                            // reset the allow flag.
                            if (System.currentTimeMillis() - onResumeCd > onResumeInterval) {
                                onResumeCd = System.currentTimeMillis();
                                if (RegisterActivityHandler.getInstance().isRegisterActivity(activity)) {
                                    AdDebugHelper.LogDByDebug("是否允许显示Home插屏："
                                            + UserApp.isAllowShowInter());
                                    // All three must hold: the allow flag (cleared by ad clicks
                                    // and by splash and video starts), interstitials enabled, and
                                    // willShowInterstital.
                                    if (UserApp.isAllowShowInter()
                                            && !AdsManagerTemplateBase.isNoInterstitial()
                                            && willShowInterstital) {
                                        showInterstitial("home");
                                    }
                                    // Re-allowed after each checked resume, so one click
                                    // suppresses one home interstitial.
                                    UserApp.setAllowShowInter(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(
                            Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                });
    }


    /**
     * Does nothing when ctx is null or the activity is finishing, and ctx must be an Activity. On
     * the UI thread it hides, empties and detaches the splash container, then asks DauAdzManager
     * to remove its splash even if the container was null.
     */
    private void removeSplashView(final Context ctx, final ViewGroup viewGroup) {
        DBTLogger.PublicLogD("DBT_AD_SDK removeSplashView");
        Log("removeSplashView viewGroup " + viewGroup);
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            Activity atv = (Activity) ctx;
            atv.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewGroup != null) {
                        viewGroup.setVisibility(View.GONE);
                        viewGroup.removeAllViews();
                        ViewGroup parent = ((ViewGroup) viewGroup
                                .getParent());
                        if (parent != null) {
                            parent.removeView(viewGroup);
                        }
                    }
                    DauAdzManager.getInstance().removeSplash(ctx);
                }
            });
        }
    }

    /**
     * Marks the splash as finished and replays a banner that showBanner saved in mPos. The replay
     * uses the two-argument overload with the stored isHighMemorySDK, and mBannerTopY keeps its
     * stored value.
     */
    private void requestBanner() {
        DBTLogger.PublicLogD("DBT_AD_SDK requestBanner");
        isFinishSplash = true;
        if (mPos != -1) {
            showBanner(mPos, isHighMemorySDK);
        }
    }

    public static void setLogLayout(Context ctx) {
        AdDebugHelper.setLogView(ctx);
    }

    /**
     * Keeps isInterVideoShow true for 1000 ms after a close. During that time "home" requests are
     * refused and isInterstitialReady(String) returns false. new Handler() binds to the calling
     * thread's looper, so callers must be on a looper thread.
     */
    private void setShowInterDelay() {
        Handler hd = new Handler();
        hd.postDelayed(new Runnable() {

            @Override
            public void run() {
                isInterVideoShow = false;
            }
        }, 1000);
    }

    //home界面管理广告
    private void showHomeAds(Context ctx) {
        // Chooses a home path from two flags. canHomeInterShow comes from DauAdzManager.
        // isHotSplash needs canShowSplash, an available hot splash and the ShowHotSplashAd
        // constant. Both true uses showHomeAds, only the interstitial uses a delayed home
        // interstitial, and only the hot splash uses showHotSplash. Neither returns before
        // analytics.
        DBTLogger.PublicLogD("DBT_AD_SDK showHomeAds");
        boolean canHomeInterShow = DauAdzManager.getInstance().canShowIntertitial(ctx, mGameName, OTHER_INTERS_TYPE);
        boolean isHomeInterReady = DauAdzManager.getInstance().isInterstitialReady(mGameName, OTHER_INTERS_TYPE);

        boolean isHotSplash = false;
        boolean openHotSplash = ConstantReader.getAdsContantValueBool("ShowHotSplashAd", false);
        AdDebugHelper.LogDByDebug("AdsManager  openHotSplash  ： " + openHotSplash);
        if (DauAdzManager.getInstance().canShowSplash(mGameName) && DauAdzManager.getInstance().hasHotSplash()) {
            if (openHotSplash) {
                isHotSplash = true;
            }
        }
        AdDebugHelper.LogDByDebug("AdsManager  canHomeInterShow  ： " + canHomeInterShow);
        AdDebugHelper.LogDByDebug("AdsManager  canHotSplashShow  ： " + isHotSplash);
        //至少有一个展示
        if (!canHomeInterShow && !isHotSplash) {
            return;
        }
        AdDebugHelper.LogDByDebug("AdsManager  isHomeInterReady  ： " + isHomeInterReady);
        // Banner and native are hidden only when something will appear: a ready home interstitial
        // or a hot splash. An interstitial that is allowed but not loaded, with no hot splash,
        // leaves the banner in place.
        if ((canHomeInterShow && isHomeInterReady) || isHotSplash) {
            tryHiddenBannerView(true);
            tryHiddenNativeView();
        }
        AdDebugHelper.LogDByDebug("AdsManager  showHomeAds mGameName ： " + mGameName);
        if (canHomeInterShow && isHotSplash) {
            AdDebugHelper.LogDByDebug("AdsManager  showHomeAds ");
            DauAdzManager.getInstance().showHomeAds(mContext, DAUHomeSplashListener);
            // The 3000 ms removal is a fallback. onShowAd removes the cover earlier if the ad
            // shows.
            mHandler.postDelayed(TimeRemoveWeclomeBg, 3000);
        } else if (!isHotSplash) {
            //只显示home插屏
            if (canHomeInterShow) {
                // The interstitial is requested at 600 ms and the cover removed at 1000 ms, so the
                // request comes before the cover lifts.
                mHandler.postDelayed(TimeShowHomeInterstitial, 600);
                mHandler.postDelayed(TimeRemoveWeclomeBg, 1000);
            }
        } else {
            AdDebugHelper.LogDByDebug("AdsManager  showHotSplash ");
            DauAdzManager.getInstance().showHotSplash(mContext, DAUHomeSplashListener);
            mHandler.postDelayed(TimeRemoveWeclomeBg, 3000);
        }

        //统计当前插屏请求次数
        AdsAnalytics.EventAdsAnalyticsSelect(mContext, ADSTYPE.INSERT, mGameName, mInterName);
        // Home readiness is always checked with OTHER_INTERS_TYPE, the type every home path here
        // uses.
        onNonetEvent(mGameName, OTHER_INTERS_TYPE);
    }

    @Override
    public void StarActPause() {
        super.StarActPause();
        DBTLogger.PublicLogD("DBT_AD_SDK StarActPause");
        AdDebugHelper.LogDByDebug("AdsManager StarActPause");
        DauAdzManager.getInstance().StarActPause();
    }

    @Override
    public void StarActResume() {
        super.StarActResume();
        DBTLogger.PublicLogD("DBT_AD_SDK StarActResume");
        AdDebugHelper.LogDByDebug("AdsManager StarActResume");
        DauAdzManager.getInstance().StarActResume();
    }

    /**
     * Full-screen cover image added by addWelcomeImageView and removed by removeWeclomeBg. It is
     * null when no cover is attached.
     */
    private ImageView weclomeBgView;

    /**
     * Removes an earlier cover first, then adds a new full-screen ImageView to the activity. The
     * drawable name depends on orientation and on whether the channel contains the checked
     * substring. ctx must be an Activity.
     */
    public void addWelcomeImageView(Context ctx) {
        if (weclomeBgView != null) {
            removeWeclomeBg();
        }
        AdDebugHelper.LogDByDebug("AdsManager  addWeclomeBg");
        Activity mActivity = (Activity) ctx;
        boolean isPortrait = BaseActivityHelper.isPortrait(mActivity);
        weclomeBgView = new ImageView(ctx);
        String channel = UserApp.getAppChannel();
        String bgIdStr = "";
        if (channel.contains("google")) {
            bgIdStr = isPortrait ? "drawable_welcome_center" : "drawable_welcome_center2";
        } else {
            bgIdStr = isPortrait ? "drawable_welcome" : "drawable_welcome2";
        }
        int bgId = CtUrlHelper.getIdByName("drawable", bgIdStr);
        boolean pureMode = ConstantReader.getAdsContantValueBool("PureMode", false);
        int channelId = ChannelUtil.instance().getAppChannelId();
        DBTLogger.LogD("pureMode:" + pureMode + ",channelId:" + channelId);
        // In PureMode the named drawable must be a LayerDrawable with a layer whose id resource is
        // named "bg". That layer is replaced by a solid colour and the other layers are kept.
        if (!pureMode) {
            weclomeBgView.setBackgroundResource(bgId);
        } else {
            if (channelId < 0) {
                channelId = 0;
            }
            //定义好背景颜色
            String bgColor = ConstantReader.getAdsContantValueString("PureBgColor", "");
            DBTLogger.LogD("bgColor:" + bgColor);
            // PureBgColor is a colon-separated list indexed by channel id, and an id past the end
            // uses the first entry. Example: "#FFFFFF:#000000" with channelId 1 gives "#000000",
            // and with channelId 5 gives "#FFFFFF". Negative ids were clamped to 0 above.
            String resultColor = bgColor.split(":")[channelId < bgColor.split(":").length ? channelId : 0];
            DBTLogger.LogD("resultColor:" + resultColor);
            LayerDrawable layerDrawable = (LayerDrawable) ctx.getResources().getDrawable(bgId);
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(resultColor));
            layerDrawable.setDrawableByLayerId(CtUrlHelper.getIdByName("id", "bg"),
                    colorDrawable);

            weclomeBgView.setBackground(layerDrawable);//设置背景图片
        }
        // Consumes every touch, so taps do not reach the views under the cover while it is up.
        weclomeBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mActivity.addContentView(weclomeBgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean canShowNative(Context context) {
        DBTLogger.PublicLogD("DBT_AD_SDK canShowNative");
        if (onLineControlCloseAd("dau_no_nativebig")) {
            AdDebugHelper.LogDByDebug(" on line param control no nativebig! ");
            return false;
        }
        AdDebugHelper.LogDByDebug("AdsManager canShowNative ");
        return DauAdzManager.getInstance().canShowNative(context);
    }

    /**
     * Only drops the caller's banner listener. The banner and the internal flags are left as they
     * are.
     */
    public void destroyBanner() {
        mBannerAdsListener = null;
    }

    @Override
    protected int getBannerHeight() {
        DBTLogger.PublicLogD("DBT_AD_SDK getBannerHeight");
        return DauAdzManager.getInstance().getBannerHeight();
    }

    @Override
    public void hiddenBanner() {
        DBTLogger.PublicLogD("DBT_AD_SDK hiddenBanner");
        // Clearing isShowBanner lets the next showBanner call pass its repeat check.
        isShowBanner = false;
        super.hiddenBanner();
    }

    @Override
    public void hiddenBannerView(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK hiddenBannerView");
        AdDebugHelper.LogDByDebug("AdsManager  hiddenBannerView");
        // Cancels a pending ShowBannerRunnable before hiding, so a show queued by showBannerView
        // in the last second cannot bring the banner back. isShowBanner stays set, so
        // tryShowBannerView can show the banner again later.
        mHandler.removeCallbacks(ShowBannerRunnable);
        DauAdzManager.getInstance().hiddenBanner();
    }

    /**
     * Application-level setup: template and SDK initialisation, then the lifecycle hooks that
     * drive the home interstitial.
     */
    public void init(Application myApplication) {
        DBTLogger.PublicLogD("DBT_AD_SDK init");
        initAds(myApplication);
        registerActivityStates(myApplication);
    }

    public void initActivity(Activity act) {
        DBTLogger.PublicLogD("DBT_AD_SDK initActivity");
        if (act != null) {
            DauAdzManager.getInstance().initAds(act);
        }
    }

    @Override
    public void initAds(Application app) {
        super.initAds(app);
        DBTLogger.PublicLogD("DBT_AD_SDK initAds Application");
        AdDebugHelper.LogDByDebug("AdsManager  initAds Application");
        LoadedApkHuaWei.hookHuaWeiVerifier(app);
        // The class loader manager must be registered before its manager and adapter classes are
        // handed to DauAdzManager. initApplication runs last.
        DBTClient.registerManager(AdsClassLoaderManager.class, "com.weltaria.ad.AdsClassLoader");
        DauAdzManager.getInstance().initManagerClass(DBTClient.getManager(AdsClassLoaderManager.class).getManagerClass());
        DauAdzManager.getInstance().initAdapterClass(DBTClient.getManager(AdsClassLoaderManager.class).getAdapterClass());
        DauAdzManager.getInstance().initApplication(app);
    }

    @Override
    public void initAds(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK initAds StarAct");
        AdDebugHelper.LogDByDebug("AdsManager initAds isAdsManagerInit : " + isAdsManagerInit);
        // Only the first call runs. Later calls return here without calling super.
        if (isAdsManagerInit) {
            return;
        }
        isAdsManagerInit = true;
        super.initAds(ctx);
        DauAdzManager.getInstance().initAds(ctx);
    }
    @Override
    public void initAdsInAllProcess(Application app) {
        super.initAdsInAllProcess(app);
    }

    @Override
    public void initBanner(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK initBanner");
        AdDebugHelper.LogDByDebug("AdsManager  initBanner");

        if (onLineControlCloseAd("dau_no_banner")) {
            AdDebugHelper.LogDByDebug(" on line param control no banner! ");
            return;
        }
        // Sets isFinishSplash, so later showBanner calls display at once. Unlike requestBanner,
        // this does not replay a saved mPos.
        isFinishSplash = true;
        DauAdzManager.getInstance().initBanner(ctx, DAUBannerListener);
    }

    @Override
    public void initInterstital(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK initInterstital");

        if (onLineControlCloseAd("dau_no_inter")) {
            AdDebugHelper.LogDByDebug(" on line param control no inters! ");
            return;
        }
        AdDebugHelper.LogDByDebug("AdsManager  initInterstital");
        isShowInsert = false;
        DauAdzManager.getInstance().initInterstitial(ctx, DAUInterstitialListener);

        // 是否打开game定时插屏广告
        isOpenGameFixInter = ConstantReader.getAdsContantValueBool("ShowGameFixInterstitialAd", false);
        AdDebugHelper.LogDByDebug("AdsManager  loadFixShowInters isOpenGameFixInter " + isOpenGameFixInter);
        // The timer is started only while ShowGameFixInterstitialAd is false. With that same false
        // value, showInterstitalView returns on the "time" path before the result callback.
        if (!isOpenGameFixInter) {
            loadFixShowInters(ctx);
        }

    }

    /**
     * Blocks home interstitials while the launch splash is up. Then it checks the online switch
     * and canShowSplash, and in either case of refusal reports a failure to the caller's listener.
     */
    public void initSplash(final Context ctx, final ViewGroup viewGroup) {
        DBTLogger.PublicLogD("DBT_AD_SDK initSplash");
        CommonUtil.setAllowShowInter(false);
        Log(" initSplash");

        if (onLineControlCloseAd("dau_no_splash")) {
            AdDebugHelper.LogDByDebug(" on line param control no splash! ");
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onReceiveAdFailed("on line param control no splash!");
            }
            return;
        }

        ViewGroup vp = viewGroup;
        if (viewGroup == null) {
            // With no container given, a full-screen RelativeLayout is added to the activity as
            // the splash container.
            vp = new RelativeLayout(ctx);
            ((Activity) ctx).addContentView(vp, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        if (!DauAdzManager.getInstance().canShowSplash("")) {
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onReceiveAdFailed("不显示插屏");
            }
            return;
        }
        final ViewGroup splashGroup = vp;
        // Per-call wrapper. It captures ctx and the container, so a close removes exactly the
        // views this call created or received.
        SplashListener DAUSplashListener = new SplashListener() {

            @Override
            public void onClickAd() {
                Log("splash 点击跳转");
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onClickAd();
                }
            }

            @Override
            public void onCloseAd() {
                Log("splash 点击关闭");
                removeSplashView(ctx, splashGroup);
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onCloseAd();
                }
                // Cleared after forwarding, so the caller gets one close and later events from
                // this splash are not forwarded. onDestroySplash clears it too.
                mDAUSplashListener = null;
            }

            @Override
            public void onReceiveAdFailed(String error) {
                Log("splash 请求失败" + error);
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onReceiveAdFailed(error);
                }
            }

            @Override
            public void onReceiveAdSuccess() {
                Log("splash 请求成功");
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onReceiveAdSuccess();
                }
            }

            @Override
            public void onShowAd() {
                Log("splash 展示成功");
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onShowAd();
                }
            }
        };

        DauAdzManager.getInstance().showSplash(vp, ctx, DAUSplashListener);
    }

    @Override
    public void initVideo(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK initVideo");

        // Video switched off online sets status 0 and skips SDK video initialisation.
        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            AdDebugHelper.LogDByDebug(" on line param control no video! ");
            return;
        }
        UserApp.setSharePrefParamBooleanValue("dbt_jd_video_canReuqest", true);
        if (AdsManagerTemplateBase.isShowVideoStatic()) {
            setVideoStatus(1);
        }
        DauAdzManager.getInstance().initVideo(ctx, DAUVideoListener);
    }

    /**
     * Also true during a video or home splash and for 1000 ms after they close. FixShowIntersTask
     * uses it to skip a run.
     */
    @Override
    public boolean interstitialIsShow() {
        DBTLogger.PublicLogD("DBT_AD_SDK interstitialIsShow");
        return isInterVideoShow;
    }

    /**
     * 是否feed信息流预下载
     */
    public boolean isFeedNativeReady(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK isFeedNativeReady");
        AdDebugHelper.LogDByDebug("AdsManager isFeedNativeReady ");
        return DauAdzManager.getInstance().isFeedNativeReady() && DauAdzManager.getInstance().canShowNative(ctx);
    }


    //配置开关打开以及机量控制
    public boolean isFixShowInters() {
        // Decides whether the timer runs and sets mFixShowInters in seconds. It returns false
        // without fixIntersManger, and false when fix_show_inters parses to 0, unless AppLocation
        // is 1. In that case the value is forced to 45, or false is returned for organic installs
        // under hide_organic_time_inters.
        if (DauAdzManager.getInstance().fixIntersManger == null) {
            return false;
        }

        //线上参数控制 0.关闭定屏
        mFixShowInters = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("fix_show_inters"), 0);

        boolean isAppLoc = ConstantReader.getAdsContantValueInt("AppLocation", 0) == 1;
        if (isAppLoc) {
            if (isOrganicOnlinOpen()) {
                return false;
            }
            mFixShowInters = 45;
        }

        if (mFixShowInters == 0) {
            return false;
        }

        // The online value only switches the timer on; the period comes from
        // getTimeInterSpaceTime. Example: fix_show_inters 30 and a space time of 10 gives 10,
        // which is under 15, so the period is 45 s. A space time of 60 gives 60 s.
        mFixShowInters = DauAdzManager.getInstance().getTimeInterSpaceTime(mContext, mGameName);
        if (mFixShowInters < 15) {
            mFixShowInters = 45;
        }
        AdDebugHelper.LogDByDebug("AdsManager  isFixShowInters mFixShowInters : " + mFixShowInters);
        return true;
    }


    /**
     * Uses the last stored mGameName, so the answer depends on which placement was requested last.
     * isInterVideoShow is not checked here.
     */
    @Override
    public boolean isInterstitialReady() {
        DBTLogger.PublicLogD("DBT_AD_SDK isInterstitialReady");
        return DauAdzManager.getInstance().isInterstitialReady(mGameName, OTHER_INTERS_TYPE)
                && DauAdzManager.getInstance().canShowIntertitial(mContext, mGameName, OTHER_INTERS_TYPE);

    }

    /**
     * Same checks for a given placement, and additionally false while an ad shows or within 1000
     * ms after it closes.
     */
    @Override
    public boolean isInterstitialReady(String gameName) {
        DBTLogger.PublicLogD("DBT_AD_SDK isInterstitialReady:" + gameName);
        return DauAdzManager.getInstance().isInterstitialReady(gameName, OTHER_INTERS_TYPE) && DauAdzManager.getInstance().canShowIntertitial(mContext, gameName, OTHER_INTERS_TYPE) &&
                !isInterVideoShow;

    }

    /**
     * Form that takes a type, used by onNonetEvent. It ignores isInterVideoShow.
     */
    protected boolean isInterstitialReady(String gameName, String type) {
        return DauAdzManager.getInstance().isInterstitialReady(gameName, type) && DauAdzManager.getInstance().canShowIntertitial(mContext, gameName, type);
    }

    @Override
    public boolean isVideoReady(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK isVideoReady");
        return DauAdzManager.getInstance().isVideoReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DBTLogger.PublicLogD("DBT_AD_SDK onActivityResult");
        AdDebugHelper.LogDByDebug("AdsManager   onActivityResult : ");
        DauAdzManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onBackPressed() {
        DBTLogger.PublicLogD("DBT_AD_SDK onBackPressed");
        AdDebugHelper.LogDByDebug("AdsManager  onBackPressed");
        // The result comes from DauAdzManager alone, and super is not consulted.
        return DauAdzManager.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Context ctx, Configuration newConfig) {
        DBTLogger.PublicLogD("DBT_AD_SDK onConfigurationChanged");
        DauAdzManager.getInstance().onConfigurationChanged(ctx, newConfig);

    }

    @Override
    public void onDestory() {
        DBTLogger.PublicLogD("DBT_AD_SDK onDestory");
        DauAdzManager.getInstance().onDestroy();
        super.onDestory();
    }

    public void onDestroySplash(Activity act) {
        DBTLogger.PublicLogD("DBT_AD_SDK onDestroySplash");

        // Cleared before removal, so no splash event that arrives during teardown reaches the
        // caller.
        mDAUSplashListener = null;
        DauAdzManager.getInstance().removeSplash(act);
    }

    @Override
    public void onPause() {
        DBTLogger.PublicLogD("DBT_AD_SDK onPause");
        super.onPause();
        // While isResume is false, FixShowInterRunable skips showing until onResume sets it again.
        isResume = false;
        AdDebugHelper.LogDByDebug("AdsManager onPause");
        DauAdzManager.getInstance().pause(null);
    }

    @Override
    public void onResume() {
        DBTLogger.PublicLogD("DBT_AD_SDK onResume");
        super.onResume();
        isResume = true;
        AdDebugHelper.LogDByDebug("AdsManager  onResume");
        DauAdzManager.getInstance().resume(null);
    }

    @Override
    public void reloadVideo() {
        DBTLogger.PublicLogD("DBT_AD_SDK reloadVideo");
        // Sets only the shared-preference flag, the same one initVideo and trackVideo type 1 set.
        // No load is started here.
        UserApp.setSharePrefParamBooleanValue("dbt_jd_video_canReuqest", true);
    }

    public void removeFeedNativeAds() {
        DBTLogger.PublicLogD("DBT_AD_SDK removeFeedNativeAds");
        AdDebugHelper.LogDByDebug("AdsManager removeFeedNativeAds ");
        DauAdzManager.getInstance().removeFeedNative();
        // Lets showFeedNative run again after the removal.
        canShowAgainNative = true;
    }

    /**
     * Fades the cover out over 100 ms, detaches it 150 ms later and clears the field. Several
     * timed callers retry this: the 1000 ms and 3000 ms posts, the VSplash timeout and the
     * onShowAd callbacks.
     */
    public void removeWeclomeBg() {

        AdDebugHelper.LogDByDebug("AdsManager removeWeclomeBg");
        // Until BaseActivityHelper reports loading complete, the cover stays, and the call does
        // nothing.
        if (!BaseActivityHelper.getAppLoadingComplate()) {
            AdDebugHelper.LogDByDebug("AdsManager removeWeclomeBg return 1");
            return;
        }

        if (weclomeBgView != null) {
            if (weclomeBgView.getParent() != null
                    && weclomeBgView.getParent() instanceof ViewGroup) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
                anim.setDuration(100);       //设置动画播放的时间长短。参数是毫秒数
                anim.setFillAfter(true);     // 动画执行完后是否停留在执行完的状态
                weclomeBgView.startAnimation(anim);   //启动动画
                // The 150 ms delay lasts past the 100 ms fade. The view is checked again because
                // another call may have removed it in the meantime.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (weclomeBgView != null
                                && weclomeBgView.getParent() != null
                                && weclomeBgView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) weclomeBgView.getParent())
                                    .removeView(weclomeBgView);
                            weclomeBgView = null;
                            AdDebugHelper.LogDByDebug("AdsManager removeWeclomeBg2");
                        } else {
                            AdDebugHelper.LogDByDebug("AdsManager removeWeclomeBg return 3");
                        }
                    }
                }, 150);
            } else {
                AdDebugHelper.LogDByDebug("AdsManager removeWeclomeBg return 2");
            }
        } else {
            AdDebugHelper.LogDByDebug("AdsManager removeWeclomeBg return 2");
        }
    }

    /**
     * The online switch returns without calling the callback, while a false canShowNative reports
     * "Feed time not ready" with code 0. An empty ad list also reports a failure.
     */
    @Override
    public void requestFeedAds(Context context, String adkey, int number, final AdsFeedCallback callback) {
        DBTLogger.PublicLogD("DBT_AD_SDK requestFeedAds:" + adkey);
        AdDebugHelper.LogDByDebug("AdsManager  requestFeedAds:" + adkey);

        if (onLineControlCloseAd("dau_no_nativebig")) {
            AdDebugHelper.LogDByDebug(" on line param control no nativebig! ");
            return;
        }
        if (!DauAdzManager.getInstance().canShowNative(context)) {
            if (callback != null) {
                callback.onRequestFeedAdFail("Feed time not ready", 0);
            }
            return;
        }
        DauAdzManager.getInstance().requestNativeAds(adkey,
                number, context,
                new NativeAdCallback() {

                    @Override
                    public void onReceiveNativeAdSuccess(List<NativeAdData> info) {
                        if (callback != null) {
                            AdDebugHelper.LogDByDebug("AdsManager" + String.format("广告条数为%d", info.size()));
                            if (info.size() == 0) {
                                callback.onRequestFeedAdFail("Feed adList is empty", 0);
                            } else {
                                List<FeedAdsInfo> listOfFeedAdInfo = new ArrayList<>();
                                for (NativeAdData feedAdInfo : info) {
                                    FeedAdsInfo adInfo = new FeedAdsInfo();
                                    adInfo.setContent(feedAdInfo.getContent());
                                    // index is the position this ad takes in mInfoList. Example:
                                    // with two ads already stored, a new batch of three gets
                                    // indexes 2, 3 and 4.
                                    adInfo.index = mInfoList.size();
                                    listOfFeedAdInfo.add(adInfo);
                                    mInfoList.add(feedAdInfo);
                                }
                                callback.onRequestFeedAdSuccess("0", listOfFeedAdInfo);
                            }
                        }

                    }

                    @Override
                    public void onReceiveNativeAdFailed(String error) {
                        if (callback != null) {
                            callback.onRequestFeedAdFail(error, 0);
                        }

                    }
                });
    }

    /**
     * Requests the "NATIVE_BIG" feed native and wraps its listener. mNativeAdsListener receives
     * null as the first argument of every event.
     */
    public void requestFeedNativeAds(final Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK requestFeedNativeAds");
        AdDebugHelper.LogDByDebug("AdsManager requestFeedNewAds");

        if (onLineControlCloseAd("dau_no_nativebig")) {
            AdDebugHelper.LogDByDebug(" on line param control no nativebig! ");
            return;
        }
        DauAdzManager.getInstance().requestFeedNativeAds("NATIVE_BIG", ctx, new FeedNativeListener() {

            @Override
            public void onClickNativeAd() {
                AdDebugHelper.LogDByDebug("AdsManager feedNative click");
                CommonUtil.setAllowShowInter(false);
                if (mNativeAdsListener != null) {
                    mNativeAdsListener.onClickNativeAd(null);
                }
            }

            @Override
            public void onNativeAdClose() {
                AdDebugHelper.LogDByDebug("AdsManager feedNative close");
                // Lets showFeedNative run again and restores the banner unless an interstitial is
                // keeping it hidden.
                canShowAgainNative = true;
                if (!isShowInsert) {
                    tryShowBannerView();
                }
                DauAdzManager.getInstance().setNativeClose();
                if (mNativeAdsListener != null) {
                    mNativeAdsListener.onNativeAdClose(null);
                }
            }

            @Override
            public void onNativeAdVisible(int visible) {
                AdDebugHelper.LogDByDebug("AdsManager feedNative visible" + visible);
                if (mNativeAdsListener != null) {
                    mNativeAdsListener.onNativeAdVisible(null, visible);
                }
            }

            @Override
            public void onReceiveNativeAdFailed(String error) {
                AdDebugHelper.LogDByDebug("AdsManager feedNative failed");
                if (mNativeAdsListener != null) {
                    mNativeAdsListener.onReceiveNativeAdFailed(null, error);
                }
            }

            @Override
            public void onReceiveNativeAdSuccess(
                    HashMap<String, Object> hashMap) {
                AdDebugHelper.LogDByDebug("AdsManager feedNative success");
                if (mNativeAdsListener != null) {
                    mNativeAdsListener.onReceiveNativeAdSuccess(null, hashMap);
                }
            }

            @Override
            public void onShowNativeAd() {
                AdDebugHelper.LogDByDebug("AdsManager feedNative show");
                // Marks the native as showing before forwarding, and under isOppoProject hides a
                // showing banner.
                isShowNative = true;
                tryNativeHiddenBannerView();
                if (mNativeAdsListener != null) {
                    mNativeAdsListener.onShowNativeAd(null);
                }

            }
        });
    }

    @Override
    public void requestInterstital(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK requestInterstital");

        if (onLineControlCloseAd("dau_no_inter")) {
            AdDebugHelper.LogDByDebug(" on line param control no inters! ");
            return;
        }
        AdDebugHelper.LogDByDebug("AdsManager  requestInterstital");
        DauAdzManager.getInstance().loadInterstitial();
    }

    @Override
    public void requestVideo(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK requestVideo");
        AdDebugHelper.LogDByDebug("AdsManager  requestBanner");
        // requestBanner runs before the video switch check, so the splash wait for banners ends
        // and a saved banner is replayed even when video is switched off.
        requestBanner();
        AdDebugHelper.LogDByDebug("AdsManager  requestVideo");

        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            AdDebugHelper.LogDByDebug(" on line param control no video! ");
            return;
        }
        DauAdzManager.getInstance().loadVideo();
    }

    /**
     * Each setter replaces the earlier listener. Passing null stops forwarding for that ad type.
     */
    public void setBannerListener(BannerListener mBannerListener) {
        this.mBannerAdsListener = mBannerListener;
    }

    public void setIntersListener(InterstitialListener mInterstitialListener) {
        this.mIntersAdsListener = mInterstitialListener;
    }

    public void setNativeListener(CoreListener listener) {
        this.mNativeAdsListener = listener;
    }

    public void setSplashListener(SplashListener mSplashListener) {
        this.mDAUSplashListener = mSplashListener;
    }

    public void setVideoListener(VideoListener mVideoListener) {
        this.mDAUVideoListener = mVideoListener;
    }

    /**
     * All three showBanner overloads follow the same order: online switch, then saving the
     * position before the splash ends, then a single display until hiddenBanner. Example:
     * showBanner(2, ...) before isFinishSplash sets mPos to 2 and returns. Later, requestBanner
     * calls showBanner(2, isHighMemorySDK).
     */
    @Override
    public void showBanner(int pos, String tempPlatform, String tempAppId, String tempId,
                           boolean isHighMemorySdk, int bannerTopY) {
        DBTLogger.PublicLogD("DBT_AD_SDK showBanner:" + pos);

        if (onLineControlCloseAd("dau_no_banner")) {
            AdDebugHelper.LogDByDebug(" on line param control no banner! ");
            return;
        }


        isHighMemorySDK = isHighMemorySdk;
        mBannerTopY = bannerTopY;
        // Reset first, so only the latest call made before the splash is kept, and a call after
        // the splash clears any pending replay.
        mPos = -1;
        if (!isFinishSplash) {
            mPos = pos;
            AdDebugHelper.LogDByDebug("showBanner   isFinishSplash  false ");
            return;
        } else {
            if (isShowBanner) {
                AdDebugHelper.LogDByDebug("showBanner   isShowBanner  true ");
                return;
            }
        }
        isShowBanner = true;
        super.showBanner(pos, tempPlatform, tempAppId, tempId, isHighMemorySdk, bannerTopY);
    }

    @Override
    public void showBanner(int pos, boolean isHighMemorySDK) {
        DBTLogger.PublicLogD("DBT_AD_SDK showBanner:" + pos);

        if (onLineControlCloseAd("dau_no_banner")) {
            AdDebugHelper.LogDByDebug(" on line param control no banner! ");
            return;
        }

        // Stores the flag in the field, so a later replay from requestBanner uses this value.
        this.isHighMemorySDK = isHighMemorySDK;
        mPos = -1;
        if (!isFinishSplash) {
            mPos = pos;
            AdDebugHelper.LogDByDebug("showBanner   isFinishSplash  false ");
            return;
        } else {
            if (isShowBanner) {
                AdDebugHelper.LogDByDebug("showBanner   isShowBanner  true ");
                return;
            }
        }
        isShowBanner = true;
        super.showBanner(pos, isHighMemorySDK);
    }

    @Override
    public void showBanner(int pos, boolean isHighMemorySDK, int bannerTopY) {
        DBTLogger.PublicLogD("DBT_AD_SDK showBanner:" + pos);

        if (onLineControlCloseAd("dau_no_banner")) {
            AdDebugHelper.LogDByDebug(" on line param control no banner! ");
            return;
        }

        this.isHighMemorySDK = isHighMemorySDK;
        // The stored top offset is what ShowBannerRunnable passes to DauAdzManager.
        this.mBannerTopY = bannerTopY;
        mPos = -1;

        if (!isFinishSplash) {
            mPos = pos;
            AdDebugHelper.LogDByDebug("showBanner   isFinishSplash  false ");
            return;
        } else {
            if (isShowBanner) {
                AdDebugHelper.LogDByDebug("showBanner   isShowBanner  true ");
                return;
            }
        }
        isShowBanner = true;
        super.showBanner(pos, isHighMemorySDK, bannerTopY);
    }

    /**
     * Does not show the banner directly. It stores the gravity and posts ShowBannerRunnable with a
     * 1000 ms delay. Under isOppoProject, while an interstitial holds the banner hidden, it hides
     * instead.
     */
    @Override
    public void showBannerView(Context ctx, int gravity) {
        DBTLogger.PublicLogD("DBT_AD_SDK showBannerView");
        AdDebugHelper.LogDByDebug("AdsManager  showBannerView isHighMemorySDK : " + isHighMemorySDK);

        if (onLineControlCloseAd("dau_no_banner")) {
            AdDebugHelper.LogDByDebug(" on line param control no banner! ");
            return;
        }

        // When DauAdzManager refuses a banner, bannerPosition keeps its old value.
        if (!DauAdzManager.getInstance().canShowBanner()) {
            return;
        }
        bannerPosition = gravity;

        //isOppoAdsSDK==true时，插屏展示中banner不能出现
        if ((isOppoProject() && isShowInsert)) {
            hiddenBannerView(ctx);
        } else {
            mHandler.postDelayed(ShowBannerRunnable, 1000);
        }
    }

    /**
     * 展示feed信息流
     */
    public void showFeedNative(Context ctx) {
        DBTLogger.PublicLogD("DBT_AD_SDK showFeedNative");
        showFeedNative(ctx, 0);
    }


    /**
     * 展示feed信息流
     *
     * @param index 展示位置
     */
    public void showFeedNative(Context ctx, int index) {
        // canShowAgainNative is cleared only when the native is ready. Otherwise the show is still
        // attempted if canShowNative allows, and a later call may try again.
        DBTLogger.PublicLogD("DBT_AD_SDK showFeedNative:" + index);
        AdDebugHelper.LogDByDebug("AdsManager showFeedNative " + canShowAgainNative);
        if (!canShowAgainNative) {
            return;
        }
        if (isFeedNativeReady(ctx)) {
            canShowAgainNative = false;
        }
        if (DauAdzManager.getInstance().canShowNative(ctx)) {
            AdDebugHelper.LogDByDebug("AdsManager" + " startToShowNativeAd");
            DauAdzManager.getInstance().showFeedNative(index);
        }
    }

    @Override
    public void showInterstitalView(Context ctx, String gameName) {
        DBTLogger.PublicLogD("DBT_AD_SDK showInterstitalView");
        showInterstitalView(ctx, gameName, "");
    }

    @Override
    protected void showInterstitalView(Context ctx, String gameName, String placement) {
        showInterstitalView(ctx, gameName, placement, OTHER_INTERS_TYPE);
    }

    /**
     * Steps in order: online switch, 1000 ms debounce, storing the name, placement and type,
     * dropping "home" while an ad shows, counting the request, then the home path or the game
     * path. Game placements get result 1 or 0 based on readiness at call time, not on whether the
     * ad later shows.
     */
    protected void showInterstitalView(Context ctx, String gameName, String placement, String type) {
        DBTLogger.PublicLogD("DBT_AD_SDK showInterstitalView:" + placement);
        if (onLineControlCloseAd("dau_no_inter")) {
            AdDebugHelper.LogDByDebug(" on line param control no inters! ");
            // "home" and "time" never get the game result callback.
            if (!TextUtils.equals("home", gameName) && !TextUtils.equals("time", gameName)) {
                UserGameHelper.showInterstitialResultCallback(0);
            }
            return;
        }
        AdDebugHelper.LogDByDebug("AdsManager  showInterstitalView");

        // The debounce runs before mGameName is set, so a dropped call leaves the previous
        // placement in place. Example: calls at t=0 and t=400 ms, and the second returns here.
        if (System.currentTimeMillis() - mShowIntersTime < 1000) {
            AdDebugHelper.LogDByDebug("AdsManager  showInterstitalView 1s return ");
            return;
        }
        mShowIntersTime = System.currentTimeMillis();

        mGameName = gameName;
        mInterName = placement;
        intersType = type;
        AdDebugHelper.LogDByDebug("AdsManager  showInterstitalView " + mGameName + " isVideoShow ： " + isInterVideoShow + " type : " + type);
        // This check comes after mGameName is updated, so a dropped "home" request still changes
        // what later listener callbacks report.
        if (TextUtils.equals("home", mGameName) && isInterVideoShow) {
            return;
        }

        AdsAnalytics.EventAdsAnalyticsAll(mContext, ADSTYPE.INSERT, mGameName, mInterName);
        if (TextUtils.equals("home", mGameName)) {
            showHomeAds(ctx);
        } else {
            boolean canShow = DauAdzManager.getInstance().canShowIntertitial(mContext, mGameName, type);
            AdDebugHelper.LogDByDebug("AdsManager  showInterstitalView canShowIntertitial : " + canShow);
            if (canShow) {
                AdsAnalytics.EventAdsAnalyticsSelect(mContext, ADSTYPE.INSERT, mGameName, mInterName);
                onNonetEvent(mGameName, type);
                boolean isInterReady = DauAdzManager.getInstance().isInterstitialReady(mGameName, type);
                // Under isOppoProject, this hides the banner only when the ad is loaded, and
                // otherwise clears isShowInsert.
                tryHiddenBannerView(isInterReady);

                //type 1为游戏里定时插屏
                if (GAME_TIME_INTERS_TYPE.equals(type)) {
                    AdDebugHelper.LogDByDebug("AdsManager  showGameTimeInterstitial");

                    DauAdzManager.getInstance().showGameTimeInterstitial(mGameName);

                    // Timed game interstitials get their result whether or not the ad was loaded.
                    UserGameHelper.showInterstitialResultCallback(isInterReady ? 1 : 0);
                } else {

                    // 单独定时插屏展示
                    if (TextUtils.equals("time", mGameName)) {
                        // The "time" placement uses the fixed interstitial. When
                        // isOpenGameFixInter is false it returns before the callback, and
                        // otherwise it reports like a game placement.
                        DauAdzManager.getInstance().showFixInterstitial(mGameName);

                        // 判断是否展示game定屏广告默认为false
                        if (!isOpenGameFixInter) {
                            return;
                        }
                    } else {
                        DauAdzManager.getInstance().showInterstitial(mGameName);
                    }

                    UserGameHelper.showInterstitialResultCallback(isInterReady ? 1 : 0);
                }
            } else if (!TextUtils.equals("home", mGameName) && !TextUtils.equals("time", mGameName)) {
                // Refused by DauAdzManager: only game placements hear of it, with result 0.
                UserGameHelper.showInterstitialResultCallback(0);
            }
        }
    }

    /**
     * Counts a video click and blocks the next home interstitial before the online switch is
     * checked, so both happen even when video is off.
     */
    @Override
    public void showVideo(Context ctx, int gravity) {
        DBTLogger.PublicLogD("DBT_AD_SDK showVideo");
        trackVideo(3);
        CommonUtil.setAllowShowInter(false);

        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            AdDebugHelper.LogDByDebug(" on line param control no video! ");
            return;
        }

        super.showVideo(ctx, gravity);

        // Reset before showing, so a reward from an earlier video cannot count for this one.
        isVideoReward = false;
        boolean canShow = DauAdzManager.getInstance().canShowVideo(ctx);
        if (canShow) {
            DauAdzManager.getInstance().showVideo();
        }
        // Readiness is checked after the show attempt. If no video is ready, status 1 is set.
        if (!isVideoReady(ctx)) {
            setVideoStatus(1);
        }
    }

    /**
     * Same steps as showVideo(ctx, gravity), but gameName is passed to DauAdzManager while super
     * gets the two-argument call.
     */
    @Override
    public void showVideo(Context ctx, int gravity, String gameName) {
        DBTLogger.PublicLogD("DBT_AD_SDK showVideo:" + gameName);
        trackVideo(3);
        CommonUtil.setAllowShowInter(false);

        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            AdDebugHelper.LogDByDebug(" on line param control no video! ");
            return;
        }

        super.showVideo(ctx, gravity);
        AdDebugHelper.LogDByDebug("AdsManager  showVideo game: " + gameName);

        isVideoReward = false;
        boolean canShow = DauAdzManager.getInstance().canShowVideo(ctx);
        if (canShow) {
            DauAdzManager.getInstance().showVideo(gameName);
        }
        if (!isVideoReady(ctx)) {
            setVideoStatus(1);
        }
    }


    //第一次启动初始化sdk
    @SuppressLint("HandlerLeak")
    @Override
    public void startRquestAds(Context ctx) {
        // Starts DauAdzManager before storing mContext and creating mHandler, and calls super
        // after them. It then requests the feed native, attaches the debug log view and shows the
        // VSplash window. The home, banner-view and timer paths need the two fields this sets.
        DBTLogger.PublicLogD("DBT_AD_SDK startRquestAds");
        //初始化广告相关业务管理器
        DauAdzManager.getInstance().startRquestAds(ctx);
        mContext = ctx;
        mHandler = new Handler();
        super.startRquestAds(ctx);

        requestFeedNativeAds(ctx);
        setLogLayout(ctx);
        VSplashManager.getInstance().showVSplashWindow(ctx);
    }

    @Override
    public void trackFeedAds(TrackType type, int index, View view) {
        DBTLogger.PublicLogD("DBT_AD_SDK trackFeedAds");
        super.trackFeedAds(type, index, view);
        // Indexes at or past the list size are ignored. Example: a size of 3 with index 3 returns
        // here. A slot nulled by an earlier close is skipped below.
        if (mInfoList.size() <= index) {
            AdDebugHelper.LogDByDebug("AdsManager" + "下标错误");
            return;
        }
        NativeAdData ad = mInfoList.get(index);
        if (ad != null) {
            // SHOW hides the banner under isOppoProject and attaches the view. CLICK blocks the
            // next home interstitial. CLOSE restores the banner unless an interstitial is keeping
            // it hidden.
            if (TrackType.TRACK_SHOW == type) {
                isShowNative = true;
                tryNativeHiddenBannerView();
                AdDebugHelper.LogDByDebug("AdsManager" + "展示广告");
                ad.attachAdView(view);
            } else if (TrackType.TRACK_CLICK == type) {
                UserApp.setAllowShowInter(false);
                AdDebugHelper.LogDByDebug("AdsManager" + "点击广告");
                ad.onClickAd(view);
            } else if (TrackType.TRACK_CLOSE == type) {
                isShowNative = false;
                if (!isShowInsert) {
                    tryShowBannerView();
                }
                AdDebugHelper.LogDByDebug("AdsManager" + "移除广告");
                ad.onRemoveAd(view);
                // The slot is nulled, not removed, so the indexes of the other ads stay the same
                // and later events for this index are ignored.
                mInfoList.set(index, null);
                DauAdzManager.getInstance().setNativeClose();

            }
        }
    }


    /**
     * Type 1 marks a request and sets the pref flag, 2 marks a back, and 3 marks a click. Other
     * values only log. Nothing is tracked when video is off online or isAllowShowVideo is false.
     */
    @Override
    public void trackVideo(int type) {
        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            AdDebugHelper.LogDByDebug(" on line param control no video! ");
            return;
        }

        boolean canShow = AdsManagerTemplateBase.isAllowShowVideo();
        if (!canShow) {
            AdDebugHelper.LogDByDebug("AdsManager trackVideo not allow video ");
            return;
        }
        AdDebugHelper.LogDByDebug("AdsManager trackVideo type : " + type);
        switch (type) {
            case 1:
                UserApp.setSharePrefParamBooleanValue("dbt_jd_video_canReuqest", true);
                DauAdzManager.getInstance().setVideoRequest();
                break;
            case 2:
                DauAdzManager.getInstance().setVideoBack();
                break;
            case 3:
                DauAdzManager.getInstance().setVideoClick();
                break;
        }
    }

    /**
     * Same mapping as trackVideo(int), with the placement name passed to DauAdzManager.
     */
    @Override
    public void trackVideo(int type, String name) {
        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            AdDebugHelper.LogDByDebug(" on line param control no video! ");
            return;
        }
        boolean canShow = AdsManagerTemplateBase.isAllowShowVideo();
        if (!canShow) {
            AdDebugHelper.LogDByDebug("AdsManager trackVideo not allow video ");
            return;
        }
        AdDebugHelper.LogDByDebug("AdsManager trackVideo type : " + type + " gameName: " + name);
        switch (type) {
            case 1:
                UserApp.setSharePrefParamBooleanValue("dbt_jd_video_canReuqest", true);
                DauAdzManager.getInstance().setVideoRequest(name);
                break;
            case 2:
                DauAdzManager.getInstance().setVideoBack(name);
                break;
            case 3:
                DauAdzManager.getInstance().setVideoClick(name);
                break;
        }
    }

    /**
     * Acts only under isOppoProject. There it sets isShowInsert to isInterReady and, when the ad
     * is ready, hides a showing banner. Outside that mode isShowInsert is left unchanged.
     */
    public void tryHiddenBannerView(boolean isInterReady) {
        AdDebugHelper.LogDByDebug("AdsManager  tryHiddenBannerView isInterOrNativeShow : " + isInterReady);
        //isOppoAdsSDK==true时，插屏展示中banner不能出现
        if ((isOppoProject())) {
            if (isInterReady) {
                isShowInsert = true;
                if (isShowBanner) {
                    hiddenBannerView(mContext);
                }
            } else {
                isShowInsert = false;
            }
        }
    }

    //native和插屏不能同时存在
    public void tryHiddenNativeView() {
        // Under isOppoProject a showing feed native is removed and showFeedNative is allowed
        // again. isShowNative is left as it is.
        if ((isOppoProject())) {
            AdDebugHelper.LogDByDebug("AdsManager" + "  tryHiddenNativeView isShowNative:" + isShowNative);
            if (isShowNative) {
                DauAdzManager.getInstance().removeFeedNative();
                canShowAgainNative = true;
            }
        }
    }

    /**
     * Hides the banner while a native shows, but only under isOppoProject and only if a banner was
     * shown.
     */
    public void tryNativeHiddenBannerView() {
        AdDebugHelper.LogDByDebug("AdsManager  tryNativeHiddenBannerView isShowBanner : " + isShowBanner);
        //isOppoAdsSDK==true时，native展示中banner不能出现
        if ((isOppoProject()) && isShowBanner) {
            hiddenBannerView(mContext);
        }
    }


    /**
     * Re-posts the banner at the last gravity, under isOppoProject and only if a banner was shown.
     * showBannerView still applies its own checks.
     */
    public void tryShowBannerView() {
        AdDebugHelper.LogDByDebug("AdsManager" + "  tryShowBannerView isShowBanner:" + isShowBanner);
        if ((isOppoProject() && isShowBanner)) {
            showBannerView(mContext, bannerPosition);
        }
    }

    /**
     * Runs on FixShowService's thread at each period. It shows nothing itself; unless an ad is
     * showing, it posts FixShowInterRunable to mHandler after a random delay.
     */
    class FixShowIntersTask implements Runnable {
        private Context ctx;

        public FixShowIntersTask(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            // Skips a run while an interstitial, video or home splash is up, or within 1000 ms
            // after it closes.
            if (DbtAdSdkManager.getInstance().interstitialIsShow()) {
                AdDebugHelper.LogDByDebug("AdsManager  FixShowIntersTask inter ready show return : ");
                return;
            }
            // 随机延迟展示
            int delayRange = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("fix_show_inters_random_num"), 20);
            AdDebugHelper.LogDByDebug("AdsManager  FixShowIntersTask sum : " + delayRange);

            int delay = 0;
            // A parameter outside 1..20 means no random delay. Inside that range, nextInt gives
            // 0..delayRange-1 seconds. For example, 20 gives a delay of 0 to 19 s.
            if (delayRange < 1 || delayRange > 20) {
                delay = 0;
            } else {
                delay = new Random().nextInt(delayRange);    // 线上参数控制范围 1-20
            }

            AdDebugHelper.LogDByDebug("AdsManager  FixShowIntersTask d : " + delay);
            // The delay adds to each run but does not move the fixed-rate schedule. Example: with
            // a 45 s period, a run at 0 with delay 19 shows at 19 s, and a run at 45 with delay 0
            // shows at 45 s, only 26 s later.
            mHandler.postDelayed(FixShowInterRunable, delay * 1000);
        }

    }




}
