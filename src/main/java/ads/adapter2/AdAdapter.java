/*
 * Defines the contract callers use to drive ads through one object: banners, rewarded and insert
 * videos, several interstitial slots, splash, native and feed-native ads, plus forwarding of
 * activity lifecycle, back-press and result events. Every subclass must supply the abstract
 * methods. The other methods are hooks that by default do nothing, return false or return a fixed
 * height, so a subclass overrides only the ad kinds it supports. For each ad kind, the init method
 * takes a config, a context and a listener, and the matching load, show and ready methods then act
 * on what that init set up.
 */
package ads.adapter2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import ads.config.AdzConfig;
import ads.config.BannerAdzConfig;
import ads.config.InterAdzConfig;
import ads.config.NativeAdzConfig;
import ads.config.SplashAdzConfig;
import ads.config.VideoAdzConfig;
import ads.listener.BannerListener;
import ads.listener.FeedNativeListener;
import ads.listener.InterstitialListener;
import ads.listener.NativeAdCallback;
import ads.listener.SplashListener;
import ads.listener.VideoListener;

import java.util.Map;

/**
 * Declares no fields; all ad state has to live in a subclass.
 */
public abstract class AdAdapter {
    

    /**
     * Static methods are hidden rather than overridden in Java, so a call made through this class
     * always yields null. A usable instance must come from a subclass's own static getInstance,
     * such as the one in MediationAdAdapter.
     */
    public static AdAdapter getInstance() {
        return null;
    }

    /**
     * 在相应的位置展示banner
     *
     * @param adPos 展示位置
     */
    public abstract void showBanner(int adPos);

    /**
     * 在相应的位置展示banner
     *
     * @param adPos 展示位置
     */
    public abstract void showBanner(int adPos, boolean ignoreVal);

    /**
     * By default the whole call is ignored, so the three-argument form shows no banner unless a
     * subclass overrides it.
     */
    public void showBanner(int adPos, boolean ignoreVal, int bannerIndex) {
    }

    /**
     * 隐藏banner
     */
    public abstract void hiddenBanner();

    /**
     * 请求视频广告
     */
    public abstract void loadVideo();

    /**
     * 展示视频广告
     */
    public abstract void showVideo();

    /**
     * By default nothing is shown when a location is passed, even if the no-argument showVideo
     * works in the subclass.
     */
    public void showVideo(String location) {
    }

    /**
     * 视频广告是否可以展示
     */
    public abstract boolean isVideoReady();

    /**
     * 获取banner高度，默认50dp
     */
    public int getBannerHeight() {
        // Passes 50 as the dp value together with the current app from UserApp.curApp().
        // Subclasses that keep this default therefore report the same height for every banner
        // position.
        return CommonUtil.dip2px(UserApp.curApp(), 50.0f);
    }


    /**
     * 请求插屏广告
     */
    public abstract void loadInterstitial();

    /**
     * 展示插屏广告
     */
    public abstract void showInterstitial(String location);

    /**
     * 插屏广告是否可以展示
     */
    public abstract boolean isInterstitialReady(String location);

    /**
     * 请求自渲染广告
     */
    public abstract void requestNativeAds(NativeAdzConfig config, int adCount, Context context, NativeAdCallback callback);

    public abstract void showSplash(ViewGroup container, SplashAdzConfig config, Context context, SplashListener listener);

    /**
     * 初始化banner
     */
    public abstract void initBanner(BannerAdzConfig vConfigs, Context activity, BannerListener listener);

    public abstract void initVideo(VideoAdzConfig vConfigs, Context activity, VideoListener listener);

    public abstract void initInterstitial(InterAdzConfig vConfigs, Context activity, InterstitialListener listener);

    public abstract void initApplication(Application application);

    public abstract void onConfigurationChanged(Context activity, Configuration newConfig);

    /**
     * The default drops the result; a subclass overrides it to hand results to the ad components
     * that need them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract boolean onBackPressed();

    /**
     * Separate from pause and resume: MediationAdAdapter uses this pair only for the splash ad.
     */
    public void StarActPause() {

    }

    public void StarActResume() {

    }


    public abstract void pause(Context activity);

    public abstract void resume(Context activity);

    public abstract void stop(Context activity);

    /**
     * Nothing is released here unless a subclass overrides this method.
     */
    public void onDestroy() {
    }

    public abstract void removeSplash(Context activity);

    /**
     * 首页的插屏
     */
    public abstract void initHomeInterstitial(InterAdzConfig vConfigs, Context activity, InterstitialListener listener);

    /**
     * Unlike initHomeInterstitial, the fixed and game-time slots are optional. These defaults
     * ignore the config and listener, their load and show methods do nothing, and their ready
     * checks report false.
     */
    public void initFixInterstitial(InterAdzConfig vConfigs, Context activity, InterstitialListener listener) {
    }

    /**
     * 游戏中时间点插屏
     */
    public void initGameTimeInterstitial(InterAdzConfig vConfigs, Context activity, InterstitialListener listener) {
    }

    public void initInGameFirstSceneLoadEnd(Context context) {

    }


    public abstract void loadHomeInterstitial();

    public abstract void showHomeInterstitial(String adPos);

    public abstract boolean isHomeInterstitialReady(String adPos);

    public void loadFixInterstitial() {
    }

    public void showFixInterstitial(String adPos) {
    }

    /**
     * With this default the readiness check always fails, so callers that gate showFixInterstitial
     * on it never reach the show call.
     */
    public boolean isFixInterstitialReady(String adPos) {
        return false;
    }

    public void loadGameTimeInterstitial() {
    }

    public void showGameTimeInterstitial(String adPos) {
    }

    public boolean isGameTimeInterstitialReady(String adPos) {
        return false;
    }

    /**
     * The default ignores the map. The shown subclass also never reads it; instead it reloads each
     * live controller's config from the manager before calling this method.
     */
    public void reSetConfig(Map<String, AdzConfig> mDicConfig) {

    }

    /**
     * Empty default; subclasses decide whether starting requests here does anything.
     */
    public void startRquestAds(Context context) {
    }

    public abstract void requestFeedNativeAds(NativeAdzConfig config, Context activity, FeedNativeListener listener);

    public abstract void setFeedNativeVisible(int value);

    public abstract boolean isFeedNativeReady();

    public abstract void loadFeedNative();

    public abstract void showFeedNative(int screenHeight);

    /**
     * 移除界面上原生广告
     */
    public abstract void removeFeedNativeAds();


    /**
     * The target Y value is ignored unless a subclass overrides this method.
     */
    public void setBannerDstY(int end) {

    }

    /**
     * 初始化ins视频广告
     */
    public void initInsertVideo(VideoAdzConfig vConfigs, Context activity, VideoListener listener) {
    }

    /**
     * 加载ins视频广告
     */
    public void loadInsertVideo() {

    }

    public void loadVideoInters() {
    }

    /**
     * 展示插屏视频，带自定义的位置
     */
    public void showInsertVideo(String location) {
    }

    /**
     * 展示插屏视频广告
     */
    public void showInsertVideo() {

    }

    /**
     * ins视频广告是否可以展示
     */
    public boolean isInsertVideoReady() {
        // Reports not ready by default, matching the load and show hooks above, which do nothing.
        return false;
    }


    /**
     * 上报插屏视频广告被点击
     */
    public void reportInsertVideoClick(String location) {
    }

    /**
     * 上报插屏视频广告被点击
     */
    public void reportInsertVideoClick() {
    }

    /**
     * 上报插屏视频广告请求
     */
    public void reportInsertVideoRequest(String location) {
    }

    /**
     * 上报插屏视频广告请求
     */
    public void reportInsertVideoRequest() {
    }

    /**
     * 上报插屏视频广告返回
     */
    public void reportInsertVideoBack(String location) {
    }

    /**
     * 上报插屏视频广告返回
     */
    public void reportInsertVideoBack() {
    }

    /**
     * 上报视频广告被点击
     */
    public void reportVideoClick(String location) {
    }

    /**
     * 上报视频广告被点击
     */
    public void reportVideoClick() {
    }

    /**
     * 上报视频广告请求
     */
    public void reportVideoRequest(String location) {
    }

    /**
     * 上报视频广告请求
     */
    public void reportVideoRequest() {
    }

    /**
     * 上报视频广告返回
     */
    public void reportVideoBack(String location) {
    }

    /**
     * 上报视频广告返回
     */
    public void reportVideoBack() {
    }

    /**
     * Empty default; the shown subclass does not override it.
     */
    public void initAds(Context activity){

    }
}
