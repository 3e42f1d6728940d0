/*
 * Runs one native feed ad request at a time for a subclass that does the real network work, moving
 * mNativeState through start, request, success and fail. startLoadNative checks the request
 * interval and frequency limits, posts a timeout, then calls the subclass's startRequestAd. The
 * subclass answers through notifyRequestAdSuccess or notifyRequestAdFail, which go through
 * mHandler. Whichever of timeout, success or fail runs first while the state is STATE_REQUEST
 * decides the outcome, and later ones return early. A success stores the content for startShowAd
 * to place in a new AdsView, and removeFeedNativeAds tears that view down and resets the state.
 */
package ads.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.configmanager.AdTypes;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;

import ads.config.AdPlatConfig;
import ads.config.NativeAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.AdsFrequencyManager;
import ads.listener.CoreListener;
import ads.dau.view.AdsView;

import java.util.HashMap;

/**
 * 原生广告对象基类
 */
public abstract class FeedNativeAdapter extends AdsAdapter  {
	
	/**
	 * Values held by mNativeState; notifyCloseAd resets to STATE_START.
	 */
	public static int STATE_START = 0;
	public static int STATE_SUCCESS = 1;
	public static int STATE_FAIL = 2;
	public static int STATE_REQUEST = 3;
	/**
	 * 当前状态，是否有正在请求，请求失败，请求成功，默认什么都没有
	 */
	protected int mNativeState = 0;
	/**
	 * Shared-preferences key for the last failure time, stored as whole seconds in an int and
	 * shared by every instance.
	 */
	private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_native_time";
	protected CoreListener coreListener;
	/**
	 * Set true on each successful load and cleared by the first notifyShowAd, so each loaded ad
	 * reports at most one show.
	 */
	private boolean canReportShow = false; // 是否可以上报展示

	public AdsView adsView;
	/**
	 * Interval in seconds; startLoadNative multiplies it by 1000 before comparing with millisecond
	 * times.
	 */
	protected double mReqNative = 0; // 间隔请求时间

	/**
	 * Zero until the first request starts, and while zero no interval is enforced.
	 */
	private long mFirstRequestTime;

	/**
	 * Set only by stopLoad, so after that every startLoadNative ends in STATE_FAIL.
	 */
	private boolean mStopLoad = false;

	/**
	 * Map delivered with a successful load; startShowAd hands it to the AdsView.
	 */
	private HashMap<String, Object> content = null;

	private  int  showLocation =0;

	public FeedNativeAdapter(Context ctx, NativeAdzConfig config,
			AdPlatConfig adPlatConfig, CoreListener listener) {
		this.ctx = ctx;
		this.adzConfig = config;
		this.adPlatConfig = adPlatConfig;
		coreListener = listener;
		mHandler = new Handler();
		mStopLoad = false;

		// A nonzero getDelayReqTime from a subclass overrides adPlatConfig.reqInter; the base
		// returns 0, so reqInter applies when it is positive.
		if(getDelayReqTime()!=0){
			mReqNative = getDelayReqTime();
			AdDebugHelper.LogDByDebug("1 mReqNative : " + mReqNative);
		}else{
			if(adPlatConfig.reqInter>0.0){
				mReqNative = adPlatConfig.reqInter;
			}
		}

	}

	private boolean canRequestAd(){
		return AdsFrequencyManager.getInstance().canReqMaxNum(adPlatConfig, AdTypes.ADS_TYPE_NATIVE);

	}


	public long getDelayReqTime() {
		return 0;
	}

	@Override
	public boolean handle(int type) {
		startLoadNative();
		return false;
	}


	public void startLoadNative() {
		// Resetting to STATE_START first means every early exit below leaves STATE_FAIL, never a
		// stale success.
		mNativeState = STATE_START;
		if (!mStopLoad) {

			// For example, mReqNative 30 gives 30000 ms; if the last request began 10 s ago, 20000
			// ms remain, so this call fails without requesting.
			if ((mReqNative > 0)
					&& (getFirstRequestDelayTime((long) (mReqNative * 1000)) > 0)) {
				mNativeState = STATE_FAIL;
				return;
			}
			if (canRequestAd()) {
				mFirstRequestTime = System.currentTimeMillis();
				mNativeState = STATE_REQUEST;
				// The timeout is posted before startRequestAd so the request is always bounded by
				// getReqOutTime.
				mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
				if (startRequestAd()) {
					if (isCacheRequest()) {
						reportRequestAd();
					}
					// Code 0 counts a request attempt.
					setNumCount(0);
				} else {
					// startRequestAd returning false means no callback will come, so the timeout
					// is cancelled here.
					mHandler.removeCallbacks(TimeDownRunnable);
					mNativeState = STATE_FAIL;
				}
			} else {
				mNativeState = STATE_FAIL;
			}
		} else {
			mNativeState = STATE_FAIL;
		}
	}

	@Override
	public boolean getStateRequest() {
		return mNativeState == STATE_REQUEST;
	}

	@Override
	public boolean getStateSuccess() {
		 return mNativeState == STATE_SUCCESS;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void finish(){
		onFinishClearCache();
		// Later callbacks still run but notify no listener.
		coreListener=null;
	}
	public abstract void onFinishClearCache();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public abstract boolean isLoaded();

	/**
	 * 请求广告
	 */
	public abstract boolean startRequestAd();

	@Override
	public void stopLoad() {
		mStopLoad = true;
		// This also drops any pending timeout or delayed result, so a request in flight stays in
		// STATE_REQUEST.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * mReqNative is not recomputed from the new platform config.
	 */
	public void reSetConfig(NativeAdzConfig config,AdPlatConfig adPlatConfig){
		this.adzConfig = config;
		this.adPlatConfig = adPlatConfig;
	}

	// 请求超时
	private Runnable TimeDownRunnable = new Runnable() {
		@Override
		public void run() {
			AdDebugHelper.LogDByDebug("TimeDownRunnable run native : " + adPlatConfig.platId);
			// A result that arrived first has already left STATE_REQUEST, so a late timeout does
			// nothing.
			if (mNativeState != STATE_REQUEST) {
				AdDebugHelper
						.LogD(getClass()
								.getSimpleName()
								+ "native notifyRequestAdFail 已触发过回调，不重复接收");
				return;
			}
			mNativeState = STATE_FAIL;
			// A timeout reports the failure but neither calls the listener nor records a failure
			// time.
			reportTimeOutFail();			
		}
	};

	/**
	 * Created in the constructor with no Looper argument, so callbacks run on the constructing
	 * thread's looper.
	 */
	private Handler mHandler;

	@Override
	public void notifyRequestAdSuccess(){
		notifyRequestAdSuccess(null);
	}

	public void notifyRequestAdSuccess(final HashMap<String, Object> content) {
		// 距首次请求不足500毫秒时延迟回调
		long delay = 0;
		// For example, a success reported 200 ms after the request began is delivered 500 ms
		// later, at about 700 ms.
		if (System.currentTimeMillis() - mFirstRequestTime < 500) {
			delay = 500;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delaySuccess(content);
			}
		}, delay);

	}

	@Override
	public void notifyRequestAdFail(final String reason) {
		long delay = 0;
		if (System.currentTimeMillis() - mFirstRequestTime < 500) {
			delay = 500;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delayFail(reason);
			}
		}, delay);

	}

	@Override
	public void notifyClickAd() {
		AdDebugHelper.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickNativeAd(this);
		}
		// Code 3 counts a click.
		setNumCount(3);
	}

	@Override
	public void notifyShowAdError(int errCode, String errMsg) {
		reportShowAdError(errCode, errMsg);
	}

	@Override
	public void notifyShowAd() {
		AdDebugHelper.LogD(getClass().getSimpleName() + " notifyShowAd");
		// Every show is counted, even repeats that are not reported below.
		setNumCount(2);
		if (!canReportShow)
			return;
		canReportShow = false;
		reportShowAd();
		if (coreListener != null) {
			coreListener.onShowNativeAd(this);
		}
	}

	public void notifyCloseAd() {
		// Back to STATE_START, so getStateSuccess is false once the ad is closed.
		mNativeState = STATE_START;
		AdDebugHelper.LogD(getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onNativeAdClose(this);
		}
	}

	@Override
	public void startShowAd() {
		AdDebugHelper.LogDByDebug("DAUFeedNativeAdapter startShowAd");
		// A new view on each call; content stays null before a successful load, so nothing is
		// attached then.
		adsView = new AdsView(ctx,showLocation);
		setContentView(content);
	}

	@Override
	public void setFeedNativeVisible(int visible){
		// Requires startShowAd to have run, since adsView is set only there.
		adsView.setFeedNativeAdsVisible(visible);
		if (coreListener != null) {
			coreListener.onNativeAdVisible(this,visible);
		}
	}

	@Override
	public void removeFeedNativeAds() {
		if(content!=null){
			// adsView exists only once startShowAd has run; an ad loaded but never shown has none.
			if(adsView!=null){
				adsView.removeFeedNativeView();
			}
			adsView = null;
			content = null;
		}
		// Cache clearing and the close callback run even when nothing was loaded.
		onFinishClearCache();
		notifyCloseAd();

	}

	@Override
	public void onShowDelay() {
	}

	//具体原生广告显示
	protected void setContentView(HashMap<String, Object> content) {
		// Content is kept even without a view, so a view created later can receive it.
		this.content = content;
		if(content!=null && adsView!=null) {
			adsView.addNativeView(content);
		}
	}

	@Override
	public void setLocation(int showLocation){
		this.showLocation = showLocation;
	}



	private void delayFail(String reason){
		if (mNativeState != STATE_REQUEST) {
			AdDebugHelper.LogD(getClass().getSimpleName()
					+ "native notifyRequestAdFail 已触发过回调，不重复接收");
			return;
		}
		mNativeState = STATE_FAIL;
		// Cancelling the timeout keeps it from reporting a second failure.
		mHandler.removeCallbacks(TimeDownRunnable);
		AdDebugHelper.LogD(getClass().getSimpleName()
				+ " notifyRequestAdFail:" + reason);
		if (coreListener != null) {
			coreListener.onReceiveNativeAdFailed(this, reason);
		}
		// Records the failure time that isFailedReload subclasses measure the interval from.
		setLoadFail();
	}

	private void delaySuccess(HashMap<String, Object> content){
		if (mNativeState != STATE_REQUEST) {
			AdDebugHelper.LogD(getClass().getSimpleName()
					+ "native notifyRequestAdSuccess 已触发过回调，不重复接收");
			return;
		}
		mNativeState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);
		AdDebugHelper.LogD(getClass().getSimpleName()
				+ " notifyRequestAdSuccess");
		if (coreListener != null) {
			// The listener is notified before this.content is stored and before showing is
			// allowed.
			coreListener.onReceiveNativeAdSuccess(this, content);
		}
		// 记录请求成功的广告
		this.content = content;
		if (isCacheRequest()) {
			reportRequestAdScucess();
		}
		canReportShow = true;
		setNumCount(1);

	}

	/**
	 * Codes from callers are 0 request, 1 success, 2 show and 3 click; platId 108 showing gives
	 * key "3_108_2".
	 */
	private void setNumCount(int opertType) {
		// 展示次数总是统计，其余仅在配置了次数限制时统计
		if (opertType == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit,
				"0,0,0,0"))) {
			String platTimesKey = "3_" + adPlatConfig.platId + "_" + opertType;//根据平台统计次数
			AdsFrequencyManager.getInstance().setNumCount(platTimesKey);
		}

		// Per-placement counts are kept only when the placement has a limit other than "0,0,0,0".
		if (adzConfig.timesLimit != null
				&& !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
			String adzTimesKey = "3_" + adzConfig.adzId + "_all_" + opertType;//根据广告位统计次数
			AdsFrequencyManager.getInstance().setNumCount(adzTimesKey);
		}
	}


	@Override
	public Double getShowNumPercent() {
		AdDebugHelper.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
		// Shows divided by weight; 4 shows at percent 0.5 give 8.0.
		return AdsFrequencyManager.getInstance().getNumCount("3_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
	}

	@Override
	public int getAdPriority() {
		return adPlatConfig.priority;
	}

	@Override
	public double getAdPercent(){
		return adPlatConfig.percent;
	}


	@Override
	public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	@Override
	public int getAdGroupId(){
		return adPlatConfig.groupId;
	}
		
	@Override
	public double getAdPriorityPercent() {
		// Priority dominates and platId acts as a tiebreaker. For example, priority 2, percent 0.5
		// and platId 108 give 2050.000108.
		return adPlatConfig.priority * 1000.0 + adPlatConfig.percent * 100.0 + adPlatConfig.platId / 1E06;
	}

	/**
	 * Subclasses returning true measure the request interval from the last recorded failure
	 * instead of the last request start.
	 */
	public boolean isFailedReload() {
		return false;
	}

	/**
	 * 获取上次请求失败的时间
	 */
	private long getLastFailedTime() {
		int failedTime = SharedPreferencesUtil.getInstance().getInt(UserApp.curApp(),
				KEY_FAILED_LOAD_TIME, 0);
		AdDebugHelper.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
		// Seconds are converted back to milliseconds to match System.currentTimeMillis.
		return (long) failedTime * 1000;
	}

	/**
	 * 记录请求失败的时间
	 */
	private void setLoadFail() {
		AdDebugHelper.LogDByDebug("setLoadFail  adapter: " + this);
		long curTime = System.currentTimeMillis();
		long curTimeSecond = curTime / 1000;
		SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(),
				KEY_FAILED_LOAD_TIME, (int) curTimeSecond);
		mNativeState = STATE_FAIL;
	}

	/**
	 * Returns milliseconds left before another request is allowed; reference 1000000, delay 30000
	 * and now 1020000 give 10000, and a past deadline gives 0.
	 */
	protected long getFirstRequestDelayTime(long delayTime) {
		long firstReqTime = mFirstRequestTime;
		if (isFailedReload()) {
			firstReqTime = getLastFailedTime();
		}
		long curTime = System.currentTimeMillis();
		if (firstReqTime == 0) {
			return 0L;
		}
		long needReqTime = firstReqTime + delayTime;
		if (needReqTime < curTime) {
			return 0L;
		} else {
			AdDebugHelper.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
			return needReqTime - curTime;
		}
	}

}
