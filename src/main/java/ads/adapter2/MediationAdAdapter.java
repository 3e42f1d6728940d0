/*
 * Implements the ad contract by keeping one controller per ad kind and forwarding every call to
 * that controller. Each init or request method builds a fresh controller, usually loads it at
 * once, and stores it in a field. Later load, show, ready and report calls check that field and
 * only log an error while it is still null. Lifecycle, back-press, configuration and
 * activity-result events fan out to whichever controllers exist. Banners go into a full-screen
 * RelativeLayout that initBanner attaches to the activity, and native requests pile up in a list
 * that resume trims to the newest three.
 */
package ads.adapter2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.configmanager.AdTypes;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.NotchInScreen;

import ads.adapter.DauAdsApp;
import ads.config.AdzConfig;
import ads.config.BannerAdzConfig;
import ads.config.InterAdzConfig;
import ads.config.NativeAdzConfig;
import ads.config.SplashAdzConfig;
import ads.config.VideoAdzConfig;
import ads.controller.BannerController;
import ads.controller.InterstitialAdController;
import ads.controller.NativeAdController;
import ads.controller.NativeController;
import ads.controller.SplashAdController;
import ads.controller.VideoAdController;
import ads.dau.helper.AdDebugHelper;
import ads.listener.BannerListener;
import ads.listener.FeedNativeListener;
import ads.listener.InterstitialListener;
import ads.listener.NativeAdCallback;
import ads.listener.SplashListener;
import ads.listener.VideoListener;
import ads.manager.DauAdzManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * getInstance hands out one shared instance, so every caller of it sees the same fields below.
 */
public class MediationAdAdapter extends AdAdapter {

    /**
     * Created lazily in getInstance under a class lock.
     */
    static MediationAdAdapter instance;

    /**
     * Full-screen overlay built in initBanner. Every banner view is added to it, so it must exist
     * before showBanner adds a view.
     */
    private ViewGroup mBannerContainer;
    /**
     * Top margin for a banner placed at the top. It stays 0 unless initBanner found a notch while
     * in portrait orientation.
     */
    private int mStatusBarHeight;
    private final int bannerTopYLimit = 10000;

    /**
     * Every controller made by requestNativeAds is appended here; resume drops all but the newest
     * three.
     */
    ArrayList<NativeAdController> nativeAds = new ArrayList<>();

    /**
     * The config's homeinters value picks the slot: 0 for this field, 1 for home, 2 for fix and 3
     * for game time. Each init method returns early for a config meant for another slot.
     */
    InterstitialAdController interstitial;
    InterstitialAdController homeInterstitial;
    InterstitialAdController fixInterstitial;
    InterstitialAdController gameTimeInterstitial;

    /**
     * Rewarded video controller from initVideo; insertVideo is a second, independent controller of
     * the same type.
     */
    VideoAdController video;

    BannerController banner;

    /**
     * Holds only the most recent native request; earlier ones are reachable only through
     * nativeAds.
     */
    NativeAdController nativeAd;
    NativeController feedNative;

    VideoAdController insertVideo;

    /**
     * Replaced by each showSplash call; removeSplash and the StarAct hooks act on the latest one
     * only.
     */
    SplashAdController splash;

    /**
     * The null check is repeated inside the lock, so two threads that both pass the first check
     * still create only one adapter. Callers must call this through MediationAdAdapter, since
     * AdAdapter.getInstance returns null.
     */
    public static AdAdapter getInstance() {
        if (instance == null) {
            synchronized (MediationAdAdapter.class) {
                if (instance == null) {
                    instance = new MediationAdAdapter();
                }
            }
        }
        return instance;
    }

 

    @Override
    public void showSplash(ViewGroup container, SplashAdzConfig config, Context activity, SplashListener listener) {
        // The controller is shown right after it is built. A second call replaces the field, after
        // which removeSplash reaches only the newest splash.
        splash = new SplashAdController(container, config, activity, listener);
        splash.show();

    }

    @Override
    public void removeSplash(Context activity) {
        if (splash != null) {
            splash.remove();
        }
    }

 

    /**
     * Passes the press to the banner, all four interstitial slots, rewarded video and feed native,
     * but always returns false. Callers therefore cannot learn from it whether an ad consumed the
     * event.
     */
    @Override
    public boolean onBackPressed() {
        if (banner != null) {
            banner.onBackPressed();
        }
        if (interstitial != null) {
            interstitial.onBackPressed();
        }


        if (homeInterstitial != null) {
            homeInterstitial.onBackPressed();
        }
        if (fixInterstitial != null) {
            fixInterstitial.onBackPressed();
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.onBackPressed();
        }
        if (video != null) {
            video.onBackPressed();
        }

        if (feedNative != null) {
            feedNative.onBackPressed();
        }


        return false;
    }


    @Override
    public void onConfigurationChanged(Context activity, Configuration newConfig) {
        // Only the orientation is forwarded, and only to the four interstitial slots; banner,
        // video and native controllers are not told.
        AdDebugHelper.LogDByDebug(" onConfigurationChanged " + newConfig.orientation);

        if (interstitial != null) {
            interstitial.onConfigChanged(newConfig.orientation);
        }
        if (homeInterstitial != null) {
            homeInterstitial.onConfigChanged(newConfig.orientation);
        }
        if (fixInterstitial != null) {
            fixInterstitial.onConfigChanged(newConfig.orientation);
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.onConfigChanged(newConfig.orientation);
        }
    }

    /**
     * Reaches nativeAd, which is only the latest native request, whereas resume reaches up to
     * three entries of nativeAds. Insert video and splash are not paused here.
     */
    @Override
    public void pause(Context activity) {
        if (banner != null) {
            banner.pause();
        }
        if (interstitial != null) {
            interstitial.pause();
        }
        if (homeInterstitial != null) {
            homeInterstitial.pause();
        }
        if (fixInterstitial != null) {
            fixInterstitial.pause();
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.pause();
        }
        if (video != null) {
            video.pause();
        }
        if (nativeAd != null) {
            nativeAd.pause();
        }

        if (feedNative != null) {
            feedNative.pause();
        }


    }

    @Override
    public void resume(Context activity) {
        if (banner != null) {
            banner.resume();
        }
        if (interstitial != null) {
            interstitial.resume();
        }
        if (homeInterstitial != null) {
            homeInterstitial.resume();
        }

        if (fixInterstitial != null) {
            fixInterstitial.resume();
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.resume();
        }
        if (video != null) {
            video.resume();
        }

        if (feedNative != null) {
            feedNative.resume();
        }

        // Native ads are resumed last, through the list rather than the nativeAd field.
        setNativeAdsResume();
    }

    /**
     * 恢复原生广告，只保留最近的3个
     */
    private void setNativeAdsResume() {
        // The size is read once before iterating, so the cutoff stays fixed while entries are
        // removed.
        int totalAd = nativeAds.size();
        Iterator<NativeAdController> iterator = nativeAds.iterator();
        int index = 0;
        // Example: five entries give a cutoff of 5 - 3 = 2, so indices 0 and 1 are removed and 2,
        // 3 and 4 are resumed. With three or fewer entries the cutoff is zero or negative and
        // nothing is removed, and an empty list skips the loop.
        while (iterator.hasNext()) {
            NativeAdController item = iterator.next();
            // 较早的原生广告直接移除
            if (index < totalAd - 3) {
                // Removing through the iterator rather than the list avoids a
                // ConcurrentModificationException mid-loop.
                iterator.remove();
            } else {
                // A null entry still counts toward the three kept but is not resumed.
                if (item != null) {
                    item.resume();
                }
            }

            // Counts every visited entry, removed or kept, so index matches the entry's original
            // position.
            index++;
        }


    }

    /**
     * Splash-only pause hook; the main pause method leaves the splash alone.
     */
    @Override
    public void StarActPause() {
        if (splash != null) {
            splash.pause();
        }
    }

    @Override
    public void StarActResume() {
        if (splash != null) {
            splash.resume();
        }
    }


    /**
     * Only closes the banner, the same call hiddenBanner makes; every other controller keeps
     * running.
     */
    @Override
    public void stop(Context activity) {
        if (banner != null) {
            banner.close();
        }
    }


    @Override
    public void initBanner(BannerAdzConfig vConfigs, Context activity, BannerListener listener) {
        AdDebugHelper.LogE("initBanner");
        // DauAdsApp is resumed with this context before the banner is set up.
        DauAdsApp.getInstance().resume(activity);
        // Each call creates and attaches a new overlay, and this field then points at the newest
        // one.
        mBannerContainer = new RelativeLayout(activity);
        // The overlay fills the whole content area; the context is cast to Activity to attach it,
        // so any other Context throws ClassCastException.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        ((Activity) activity).addContentView(mBannerContainer, rootLayoutParams);

        banner = new BannerController(vConfigs, activity, listener);

        Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
        // The status bar height is stored only for notched screens in portrait; otherwise
        // mStatusBarHeight keeps its previous value, 0 at first.
        if (NotchInScreen.getInstance(activity).hasNotchInScreen &&
                mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(activity);
        }
    }

    @Override
    public void initInsertVideo(VideoAdzConfig vConfigs, Context activity, VideoListener listener) {
        // Built and loaded in one step; loadInsertVideo later reloads this same controller.
        insertVideo = new VideoAdController(vConfigs, activity, listener);
        insertVideo.load();
    }

    @Override
    public void loadInsertVideo() {
        if (insertVideo != null) {
            insertVideo.load();
        } else {
            AdDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void showInsertVideo() {
        if (insertVideo != null) {
            insertVideo.show();
        } else {
            AdDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public boolean isInsertVideoReady() {
        if (insertVideo != null) {
            // Delegates to isLoaded; an insert video that was never initialised reports not ready
            // instead of failing.
            return insertVideo.isLoaded();
        }
        return false;
    }

    /**
     * Only the no-argument report methods are overridden here; the location variants still use the
     * base version, which does nothing.
     */
    @Override
    public void reportInsertVideoClick() {
        if (insertVideo != null) {
            insertVideo.reportVideoClick();
        } else {
            AdDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoRequest() {
        if (insertVideo != null) {
            insertVideo.reportVideoRequest();
        } else {
            AdDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoBack() {
        if (insertVideo != null) {
            insertVideo.reportVideoBack();
        } else {
            AdDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportVideoClick() {
        if (video != null) {
            video.reportVideoClick();
        } else {
            AdDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoRequest() {
        if (video != null) {
            video.reportVideoRequest();
        } else {
            AdDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoBack() {
        if (video != null) {
            video.reportVideoBack();
        } else {
            AdDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void initVideo(VideoAdzConfig vConfigs, Context activity, VideoListener listener) {
        // Built and loaded at once; calling initVideo again replaces the controller that later
        // video calls use.
        video = new VideoAdController(vConfigs, activity, listener);
        video.load();
    }

    @Override
    public void initApplication(Application application) {
        // Application setup is passed straight to DauAdsApp; the adapter keeps nothing from it.
        DauAdsApp.getInstance().initApplication(application);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the interstitial slots, rewarded video and feed native; banner, insert
        // video, native and splash controllers do not receive them.
        if (interstitial != null) {
            interstitial.onActivityResult(requestCode, resultCode, data);
        }
        if (homeInterstitial != null) {
            homeInterstitial.onActivityResult(requestCode, resultCode, data);
        }
        if (fixInterstitial != null) {
            fixInterstitial.onActivityResult(requestCode, resultCode, data);
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.onActivityResult(requestCode, resultCode, data);
        }
        if (video != null) {
            video.onActivityResult(requestCode, resultCode, data);
        }
        if (feedNative != null) {
            feedNative.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void hiddenBanner() {
        // Uses the same close call as stop; a later showBanner calls show on this same controller
        // again.
        if (banner != null) {
            banner.close();
        }
    }

    @Override
    public void initInterstitial(InterAdzConfig vConfigs, Context activity, InterstitialListener listener) {
        // Only a config with homeinters 0 creates the general interstitial. For example, a config
        // with homeinters 2 returns here and is taken by initFixInterstitial instead. A matching
        // config replaces any earlier controller.
        if (vConfigs.homeinters != 0) {
            return;
        }
        interstitial = new InterstitialAdController(vConfigs, activity, listener);
        interstitial.load();
    }

    @Override
    public void initHomeInterstitial(InterAdzConfig vConfigs, Context activity, InterstitialListener listener) {
        // Same routing rule as initInterstitial, accepting only homeinters 1.
        if (vConfigs.homeinters != 1) {
            return;
        }
        homeInterstitial = new InterstitialAdController(vConfigs, activity, listener);
        homeInterstitial.load();
    }

    @Override
    public void initFixInterstitial(InterAdzConfig vConfigs, Context activity, InterstitialListener listener) {
        // Same routing rule, accepting only homeinters 2.
        if (vConfigs.homeinters != 2) {
            return;
        }
        fixInterstitial = new InterstitialAdController(vConfigs, activity, listener);
        fixInterstitial.load();
    }

    @Override
    public void initGameTimeInterstitial(InterAdzConfig vConfigs, Context activity, InterstitialListener listener) {
        // Same routing rule, accepting only homeinters 3.
        if (vConfigs.homeinters != 3) {
            return;
        }
        gameTimeInterstitial = new InterstitialAdController(vConfigs, activity, listener);
        gameTimeInterstitial.load();
    }

    @Override
    public void loadHomeInterstitial() {
        if (homeInterstitial != null) {
            homeInterstitial.load();
        } else {
            AdDebugHelper.LogE("No init Interstitial3");
        }
    }

    @Override
    public void showHomeInterstitial(String adPos) {
        if (homeInterstitial != null) {
            // adPos is not passed on; the slot shows whatever its controller has loaded.
            AdDebugHelper.LogE("showInterstitial 3 ");
            homeInterstitial.show();
        } else {
            AdDebugHelper.LogE("No init Home Interstitial");
        }
    }

    @Override
    public boolean isHomeInterstitialReady(String adPos) {
        // Readiness ignores adPos and reflects only whether this slot's controller has loaded.
        if (homeInterstitial != null) {
            return homeInterstitial.isLoaded();
        }
        return false;
    }

    @Override
    public void loadFixInterstitial() {
        if (fixInterstitial != null) {
            fixInterstitial.load();
        } else {
            AdDebugHelper.LogE("No init Interstitial4");
        }
    }

    @Override
    public void showFixInterstitial(String adPos) {
        if (fixInterstitial != null) {
            AdDebugHelper.LogE("showInterstitial 4 ");
            fixInterstitial.show();
        } else {
            AdDebugHelper.LogE("No init Fix Interstitial");
        }
    }

    @Override
    public boolean isFixInterstitialReady(String adPos) {
        if (fixInterstitial != null) {
            return fixInterstitial.isLoaded();
        }
        return false;
    }

    @Override
    public void loadGameTimeInterstitial() {
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.load();
        } else {
            AdDebugHelper.LogE("No init Interstitial5");
        }
    }

    @Override
    public void showGameTimeInterstitial(String adPos) {
        if (gameTimeInterstitial != null) {
            AdDebugHelper.LogE("showInterstitial 5 ");
            gameTimeInterstitial.show();
        } else {
            AdDebugHelper.LogE("No init GameTime Interstitial");
        }
    }

    @Override
    public boolean isGameTimeInterstitialReady(String adPos) {
        if (gameTimeInterstitial != null) {
            return gameTimeInterstitial.isLoaded();
        }
        return false;
    }

    @Override
    public void reSetConfig(Map<String, AdzConfig> mDicConfig) {
        if (banner != null) {
            // Banner and feed-native configs come from the manager's generic getConfig and are
            // cast; a null result leaves the current config in place.
            BannerAdzConfig vConfigs = (BannerAdzConfig) DauAdzManager.getInstance().getConfig(AdTypes.ADS_TYPE_BANNER);
            if (vConfigs != null) {
                banner.reSetConfig(vConfigs);
            }
        }

        if (interstitial != null) {
            // Each interstitial slot fetches the config with the index its init method accepts, so
            // the general slot gets 0, home 1, fix 2 and game time 3.
            InterAdzConfig vConfigs = DauAdzManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0);
            interstitial.reSetConfig(vConfigs);
        }

        if (homeInterstitial != null) {
            InterAdzConfig vConfigs = DauAdzManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 1);
            homeInterstitial.reSetConfig(vConfigs);
        }

        if (fixInterstitial != null) {
            InterAdzConfig vConfigs = DauAdzManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 2);
            fixInterstitial.reSetConfig(vConfigs);
        }

        if (gameTimeInterstitial != null) {
            InterAdzConfig vConfigs = DauAdzManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 3);
            gameTimeInterstitial.reSetConfig(vConfigs);
        }
        if (video != null) {
            // Rewarded video reads index 0; insertVideo and the native list are not refreshed
            // here.
            VideoAdzConfig vConfigs = DauAdzManager.getInstance().getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0);
            video.reSetConfig(vConfigs);
        }

        if (feedNative != null) {
            NativeAdzConfig vConfigs = (NativeAdzConfig) DauAdzManager.getInstance().getConfig(AdTypes.ADS_TYPE_NATIVE);
            if (vConfigs != null) {
                feedNative.reSetConfig(vConfigs);
            }
        }
        // The base method does nothing with the map, so this call adds no behaviour.
        super.reSetConfig(mDicConfig);
    }

    @Override
    public void requestFeedNativeAds(NativeAdzConfig nativeConfig, Context activity, FeedNativeListener listener) {
        // Each request replaces the feed controller and loads it at once; the previous controller
        // is no longer reachable from this adapter.
        feedNative = new NativeController(nativeConfig, activity, listener);

        feedNative.load();
    }

    @Override
    public void setFeedNativeVisible(int value) {
        if (feedNative != null) {
            feedNative.setFeedNativeVisible(value);
        }


    }

    @Override
    public boolean isFeedNativeReady() {
        if (feedNative != null) {
            return feedNative.isLoaded();
        }
        return false;
    }

    @Override
    public void loadFeedNative() {
        if (feedNative != null) {
            feedNative.load();
        } else {
            AdDebugHelper.LogE("No init native");
        }
    }

    @Override
    public void showFeedNative(int screenHeight) {
        if (feedNative != null) {
            feedNative.show(screenHeight);
        } else {
            AdDebugHelper.LogE("No init native");
        }
    }

    @Override
    public void removeFeedNativeAds() {
        if (feedNative != null) {
            feedNative.removeFeedNativeAds();
        }
    }

    @Override
    public void requestNativeAds(NativeAdzConfig config, int count, Context activity, NativeAdCallback callback) {
        // Each call creates a new controller and asks it for count ads. The controller is kept
        // both as nativeAd and in nativeAds, so resume can later revive it.
        nativeAd = new NativeAdController(config, activity, callback);
        nativeAd.requestAds(count);
        nativeAds.add(nativeAd);
    }


    @Override
    public void showBanner(int adPos) {
        AdDebugHelper.LogE("showBanner adPos : " + adPos);
        // banner is only set after mBannerContainer in initBanner, so once banner is non-null the
        // container can be used here.
        if (banner == null) {
            AdDebugHelper.LogE("No init Banner");
            return;
        }

        // An Android view may have only one parent, so the ad view is detached before it is
        // re-added below. Without this step, a second showBanner call would make addView throw
        // IllegalStateException.
        if (mBannerContainer.getChildCount() > 0
                && banner.getAdView() != null
                && banner.getAdView().getParent() != null) {
            ((ViewGroup) banner.getAdView().getParent()).removeView(banner.getAdView());
        }

        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Position codes: 0 and any unknown value put the banner at the bottom. 2 puts it at the
        // top with mStatusBarHeight as the top margin to clear a notch.
        int rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        switch (adPos) {
            case 0:
                break;
            case 2:
                rule = RelativeLayout.ALIGN_PARENT_TOP;
                //针对刘海屏做对应处理
                mainLayoutParams.setMargins(0, mStatusBarHeight, 0, 0);
                break;
            default:
                break;

        }

        mainLayoutParams.addRule(rule, RelativeLayout.TRUE);
        // CENTER_IN_PARENT is added on top of the top or bottom rule.
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The controller is shown before its view is added to the overlay.
        banner.show();

        if (mBannerContainer != null) {
            mBannerContainer.addView(banner.getAdView(), mainLayoutParams);
        }
    }

    @Override
    public void showBanner(int adPos, boolean ignoreVal) {
        AdDebugHelper.LogE("showBanner adPos : " + adPos);
        if (banner == null) {
            AdDebugHelper.LogE("No init Banner");
            return;
        }
        if (mBannerContainer.getChildCount() > 0
                && banner.getAdView() != null
                && banner.getAdView().getParent() != null) {
            ((ViewGroup) banner.getAdView().getParent()).removeView(banner.getAdView());
        }
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same position mapping as showBanner(int); case 0 sets bottom explicitly, which matches
        // the default.
        int rule = RelativeLayout.ALIGN_PARENT_BOTTOM;

        switch (adPos) {
            case 0:
                rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case 2:
                rule = RelativeLayout.ALIGN_PARENT_TOP;
                //针对刘海屏做对应处理
                mainLayoutParams.setMargins(0, mStatusBarHeight, 0, 0);
                break;
            default:
                break;

        }

        mainLayoutParams.addRule(rule, RelativeLayout.TRUE);
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Differs from the one-argument version only in passing ignoreVal to the controller's
        // show.
        banner.show(ignoreVal);
        if (mBannerContainer != null) {
            mBannerContainer.addView(banner.getAdView(), mainLayoutParams);
        }
    }

    @Override
    public void showBanner(int adPos, boolean ignoreVal, int bannerIndex) {
        AdDebugHelper.LogE("showBanner adPos : " + adPos);
        // bannerIndex is dropped, so the call behaves exactly like showBanner(adPos, ignoreVal).
        showBanner(adPos, ignoreVal);
    }

    @Override
    public void loadVideo() {
        if (video != null) {
            video.load();
        } else {
            AdDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public boolean isVideoReady() {
        if (video != null) {
            // Reports the rewarded video's load state; with no controller yet it returns false.
            return video.isLoaded();
        }
        return false;
    }

    @Override
    public void loadInterstitial() {
        if (interstitial != null) {
            interstitial.load();
        } else {
            AdDebugHelper.LogE("No init Interstitial");
        }
    }

 

    @Override
    public void showVideo() {
        if (video != null) {
            video.show();
        } else {
            AdDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void showInterstitial(String location) {
        // location is not passed on; the general slot shows whatever it has loaded.
        if (interstitial != null) {
            AdDebugHelper.LogE("showInterstitial ");
            interstitial.show();
        } else {
            AdDebugHelper.LogE("No init Interstitial");
        }
    }

    @Override
    public boolean isInterstitialReady(String location) {
        // location is ignored; only the general slot's load state is reported.
        if (interstitial != null) {
            return interstitial.isLoaded();
        }
        return false;
    }


}
