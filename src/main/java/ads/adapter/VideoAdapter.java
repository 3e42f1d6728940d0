/*
 * Base class for video adapters that runs the request lifecycle around a subclass's
 * startRequestAd. startloadVideo checks the activity, the fail count, the stop flag, the request
 * interval and the frequency caps. It then enters STATE_REQUEST, schedules TimeDownRunnable and
 * calls the subclass. Subclass success or failure is posted through mHandler and accepted only
 * while still in STATE_REQUEST, so whichever of success, failure or timeout lands first decides
 * the outcome. A close returns the adapter to STATE_START and immediately reloads. Events are
 * counted in AdsFrequencyManager under keys built from zone type, platform id and event type.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.AdsCloseManager;
import ads.dau.helper.AdsFrequencyManager;
import ads.dau.helper.FullScreenViewUtil;
import ads.listener.VideoAdListener;
import com.jh.configmanager.AdTypes;
import com.weltaria.common.utils.SharedPreferencesUtil;

public abstract class VideoAdapter extends AdsAdapter{

    /**
     * Holds the last load failure as epoch seconds in an int. The preference is shared by every
     * adapter instance.
     */
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";
    protected VideoAdListener coreListener;
    private long mFirstRequestTime;
    private int mFailCount = 0;
    /**
     * Effectively unlimited unless the platform config supplies a positive limit.
     */
    private double mMaxReqFailTimes = 9999999; //备用限制请求次数
    //请求间隔时间
    protected double mReqInter = 0;


    private boolean mStopLoad = false;

    private Handler mHandler;
    protected boolean isVideoClose;

    public VideoAdapter(Context context, VideoAdzConfig adzConfig, AdPlatConfig platConfig,  VideoAdListener adListener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = platConfig;
        this.coreListener = adListener;
        // new Handler() binds to the constructing thread's Looper, so construction must happen on
        // a thread that has one, normally the main thread.
        mHandler = new Handler();
        if (platConfig.maxReqFailTimes > 0) {
            mMaxReqFailTimes = platConfig.maxReqFailTimes;
        }

        // A subclass override of getDelayReqTime wins over platConfig.reqInter. It is called from
        // this constructor, before the subclass's own field initialisers have run.
        if (getDelayReqTime() != 0) {
            //延迟加载
            mReqInter = getDelayReqTime();
        } else {
            if (platConfig.reqInter > 0) {
                mReqInter = platConfig.reqInter;
            }
        }
        mStopLoad = false;
    }


    public void customCloseAd(){

        // Makes repeated custom closes a no-op until the flag is cleared.
        if(isVideoClose){
            return;
        }
        isVideoClose = true;
        notifyCloseVideoAd();
        //移除全屏广告
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
    }

    @Override
    public Double getShowNumPercent(){
        AdDebugHelper.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Ratio of this platform's show count (type 2 key) to its configured percent. For example,
        // 6 shows with percent 3 give 2.0.
        return AdsFrequencyManager.getInstance().getNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_2") /adPlatConfig.percent*1.0;
    }



    /**
     * 播放视频 ，由子类实现
     */
    @Override
    public abstract void startShowAd();

    /**
     * 处理广告的跳转事件
     * @param type
     */
    @Override
    public boolean handle(int type) {
        // The type argument is ignored; every call starts a load and returns false.
        startloadVideo();
        return false;
    }

    /**
     * 广告初始化完成并成功获取广告
     */
    @Override
    public void notifyRequestAdSuccess() {
        // A callback arriving within 500 ms of the request start is held for a full 500 ms, not
        // the remainder. A result at 200 ms is delivered at about 700 ms.
        long time = System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, time);
    }

    private void delaySuccess(){
        // Timeout, failure or a new load already moved the state, so a late success is dropped.
        if(mState != STATE_REQUEST){
            AdDebugHelper.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");

            return;
        }

        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestVideoAdSuccess");
        //加载成功，失败次数为0
        mFailCount = 0;
        mState = STATE_SUCCESS;
        // Cancels the pending timeout so it cannot also mark this load failed.
        mHandler.removeCallbacks(TimeDownRunnable);

        // 请求成功
        if(isCacheRequest()){
            reportRequestAdScucess();
        }
        // Type 1 counts successful loads.
        setNumCount(1);

        if(coreListener != null){
            coreListener.onVideoAdLoaded(this);
        }
    }

    /**
     * 广告请求失败
     * @param error
     */
    @Override
    public void notifyRequestAdFail(final String error) {
        // Same 500 ms rule as notifyRequestAdSuccess.
        long time = System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(error);
            }
        }, time);

    }

    private void delayFail(String error){
        if(mState != STATE_REQUEST){
            AdDebugHelper.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdFail 已触发过回调，不重复接收");

            return;
        }

        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:"+error);
        mHandler.removeCallbacks(TimeDownRunnable);
        reportRequestAdFail(error);
        setLoadFail("fail");
        if(coreListener != null){
            coreListener.onVideoAdFailedToLoad(this, error);
        }
    }


    private void setLoadFail(String error){
        AdDebugHelper.LogDByDebug("setLoadFail  adapter: "+ this);
        long time = System.currentTimeMillis() / 1000L;
        // Seconds truncated to int. getLastFailedTime converts them back to milliseconds.
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int)time);

        mState = STATE_FAIL;
        // Only delaySuccess resets mFailCount. startloadVideo refuses once the count passes
        // mMaxReqFailTimes.
        mFailCount++;
    }

    /**
     * 播放视频完成
     */
    public void notifyVideoCompleted() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
        // 视频奖励
        reportVideoCompletedAd();
        // Type 16 counts completed videos.
        setNumCount(16);

        if(coreListener != null){
            coreListener.onVideoCompleted(this);
        }
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     * 一个广告id 广告奖励
     * @param rewardType
     */
    public void notifyVideoRewarded(String rewardType) {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
        if(coreListener != null){
            coreListener.onVideoRewarded(this, rewardType);
        }
    }



    /**
     * 视频开始播放
     */
    public void notifyVideoStarted() {
        notifyVideoStarted(null);
    }

    public void notifyVideoStarted(String price) {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyVideoStarted");

        reportShowAd(price);
        // Type 2 counts shows and is always recorded per platform, whatever timesLimit says.
        setNumCount(2);


        if(coreListener != null){
            coreListener.onVideoStarted(this);
        }

        // 测试模式下
        if(AdDebugHelper.isOpenAdsTest){
            // In test mode AdsCloseManager closes the running video itself, and closeAd then
            // reloads.
            AdsCloseManager.getInstance().closeRunVideo(ctx, new AdsCloseManager.AdsCloseListener() {
                @Override
                public void onAdsClose() {
                    closeAd();
                }
            });
        }
    }

    /**
     * Matches notifyCloseVideoAd but skips the test-mode once-per-load guard.
     */
    private void closeAd(){
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        mState = STATE_START;
        if(coreListener != null){
            coreListener.onVideoAdClosed(this);
        }
        if(ctx != null &&  !((Activity)ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startloadVideo();
                }
            });
        }

    }

    /**
     * 视频关闭
     */
    public void notifyCloseVideoAd() {
        if(AdDebugHelper.isOpenAdsTest){
            // In test mode only the first close per load is handled. startloadVideo clears the
            // flag when needReqInit allows.
            if(AdsCloseManager.getInstance().isHasVideoClose()){
                return;
            }
            AdsCloseManager.getInstance().setHasVideoClose(true);
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        mState = STATE_START;
        if(coreListener != null){
            coreListener.onVideoAdClosed(this);
        }
        // Reloads on the UI thread after every close, so a fresh ad is fetched for the next show.
        if(ctx != null && !((Activity)ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startloadVideo();
                }
            });
        }

    }

    @Override
    public void notifyClickAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyClickAd");

        reportClickAd();
        setNumCount(3);


        if(coreListener != null){
            coreListener.onVideoAdClicked(this);
        }

    }

    private void setNumCount(int type){
        // Event types here are 0 request, 1 loaded, 2 show, 3 click and 16 completed. Types other
        // than show are counted per platform only when the platform's timesLimit is set and not
        // "0,0,0,0". For example, adzType 4 and platId 636 give key "4_636_3" for a click.
        if(type == 2
                || !(adPlatConfig.timesLimit == null || TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
            AdsFrequencyManager.getInstance().setNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_" + type);
        }

        if(adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")){
            // Zone-wide counter keyed by adzId, counted only when the zone has a real timesLimit.
            AdsFrequencyManager.getInstance().setNumCount("4_" + adzConfig.adzId + "_all_" + type);
        }

        // Platform 521 also counts its shows under a fixed key of its own.
        if (adPlatConfig.platId == 521 && type == 2) {
            AdsFrequencyManager.getInstance().setNumCount("4_521_show");
        }
    }

    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            AdDebugHelper.LogDByDebug("TimeDownRunnable run video : " + adPlatConfig.platId);
            // A success or failure already settled this load, so the timeout does nothing.
            if (mState != STATE_REQUEST) {
                AdDebugHelper.LogD(getClass().getSimpleName() + "video time out 已触发过回调，不重复接收");
                return;
            }

            // Unlike delayFail, a timeout does not call coreListener. It only sets STATE_FAIL,
            // bumps the fail count and reports.
            setLoadFail("time out");
            reportTimeOutFail();
        }
    };

    public void notifyCallbacks() {
        if(mHandler != null){
            mHandler.removeCallbacks(TimeDownRunnable);
        }
    }


    public void startloadVideo() {
        // Each refusal below leaves STATE_FAIL without notifying coreListener.
        mState = STATE_START;
        if(ctx == null || ((Activity)ctx).isFinishing()){
            mState = STATE_FAIL;
            return;
        }
        // With mMaxReqFailTimes 3, loads continue through three consecutive failures and stop
        // after the fourth.
        if(mFailCount > mMaxReqFailTimes){
            mState = STATE_FAIL;
            return;
        }
        if(mStopLoad){
            mState = STATE_FAIL;
            return;
        }
        if (mReqInter > 0) {
            // Refuses while less than mReqInter seconds have passed since the last request, or
            // since the last failure when isFailedReload is true.
            if (getRequestDelayTime((long) (mReqInter * 1000)) > 0) {
                mState = STATE_FAIL;
                return;
            }
        }
        if(!canReqVideo()){
            mState = STATE_FAIL;
            return;
        }

        // Despite its name, this is reset on every started request. It feeds both the 500 ms rule
        // and the interval check.
        mFirstRequestTime = System.currentTimeMillis();

        mState = STATE_REQUEST;
        // The timeout is armed before the subclass call, so even a synchronous result is measured
        // against it.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());

        if(startRequestAd()) {
            if(isCacheRequest()){
                reportRequestAd();
            }
            setNumCount(0);
        } else {
            // The subclass could not start, so the timeout is cancelled and the load fails at
            // once.
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
        }

        if(AdDebugHelper.isOpenAdsTest){
            if (AdDebugHelper.needReqInit(ctx)) {
                AdsCloseManager.getInstance().setHasVideoClose(false);
            }
        }
    }


    @Override
    public void notifyShowAd() {

    }


    @Override
    public void notifyShowAdError(int errCode, String errMsg) {
        reportShowAdError(errCode, errMsg);
    }

    @Override
    public double getAdPriorityPercent() {
        // Priority outweighs percent, and platId / 1E06 only breaks ties. Priority 2, percent 1
        // and platId 636 give 2100.000636.
        return adPlatConfig.priority * 1000.0 + adPlatConfig.percent * 100.0 + adPlatConfig.platId / 1E06;

    }

    public abstract boolean startRequestAd();

    /**
     * Subclasses return true to measure the request interval from the last stored failure instead
     * of the last request.
     */
    public boolean isFailedReload() {
        return false;
    }

    private boolean canReqVideo() {
        return AdsFrequencyManager.getInstance().canReqMaxNum(adPlatConfig, AdTypes.ADS_TYPE_VIDEO);
    }

    @Override
    public abstract boolean isLoaded();


    @Override
    public void finish() {
        onFinishClearCache();
        coreListener = null;
    }
    public abstract void onFinishClearCache();


    private long getRequestDelayTime(long reqInter) {

        // 首次请求时间
        long reloadTime = mFirstRequestTime;

        // 加载失败重新加载，采用特殊的时反
        // 加载失败时间 会比 加载成功早发生
        if (isFailedReload()) {
            // Read from preferences in whole seconds, so the result can be up to a second earlier
            // than the real failure.
            reloadTime = getLastFailedTime();
        }

        // 当前时间
        long nowTime = System.currentTimeMillis();

        /*
         * 非法判断，防止意想不到情况
         */
        if (reloadTime == 0) {
            // 0 means there was no earlier request or stored failure, so there is no delay.
            return 0;
        }

        // Example: last request at t, reqInter 30000 ms and now t+10000 give 20000, so
        // startloadVideo refuses.
        long delayTime = reloadTime + reqInter;

        // 时间已过，不做处理
        if (delayTime < nowTime) {
            return 0;
        }

        // 获取真正的推迟时间
        delayTime -= nowTime;

        AdDebugHelper.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");

        return delayTime;
    }

    private long getLastFailedTime() {
        int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        AdDebugHelper.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
        // The stored value is seconds, and multiplying by 1000L in long keeps the result from
        // overflowing int.
        return failedTime * 1000L;
    }

    public long getDelayReqTime() {
        return 0;
    }

    public int getDelayBackTime() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public abstract void onResume();

    @Override
    public abstract void onPause();

    @Override
    public void stopLoad() {
        // Also drops the timeout and any pending delayed success or failure, so no result is
        // delivered after stopping. The flag is set only in the constructor and here.
        mStopLoad = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the config references change. mMaxReqFailTimes and mReqInter keep the values computed
     * in the constructor.
     */
    public void reSetConfig(VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig){
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

}
