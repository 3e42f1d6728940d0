/*
 * Loads one native ad through the ad SDK and shows it as a full-screen interstitial built by hand
 * from drawables. startRequestAd checks the configured ids, then posts InitAndLoadTask to the UI
 * thread; that task creates mHander and starts SDK init, and on success InitCallback starts a
 * NativeAdvanceAd load that reports to loadListener. Video ads build the view at once, while image
 * ads first fetch a bitmap with Volley and build it in onBitmapResponse. initView stores the
 * layout in intersRootView and the success flag follows it, so isLoaded and startShowAd depend on
 * that order; closeAd and onFinishClearCache detach the view and release mNativeData.
 */
package ads.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.valdarix.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.TypeUtil;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OppoNativeInterstitial3 extends BaseInterstitialAd {

	public static final int ADPLAT_ID = 764;

	/**
	 * Static, so every instance shares one tag; startRequestAd rebuilds it from the config's
	 * platId, and the most recent request's platId wins.
	 */
	private static String TAG = ADPLAT_ID + "------Oppo Native2 New2 Inters ";

	private RelativeLayout intersRootView = null;
	/**
	 * Set only on the image path, before initView runs; the image branch of initView reads its
	 * width and height.
	 */
	private Bitmap mImgBitmap;
	/**
	 * Chosen in onAdSuccess from the creative type and read by initView to pick a MediaView or an
	 * ImageView, and to decide whether to bind the media view.
	 */
	private boolean isVideo = false;
	/**
	 * Becomes true only after initView has built the layout; cleared by a new request, closeAd and
	 * onFinishClearCache, and once true it makes onAdFailed ignore later failures.
	 */
	private boolean isRquestSuccess = false;
	/**关闭广告图标*/
	private ImageView closeImg;
	/**
	 * Kept as a field so startShowAd can animate the button after initView has created it.
	 */
	private FrameLayout action;
	private INativeAdvanceData mNativeData;
	private VolleySingleton singleton;
	/**
	 * Assigned in InitAndLoadTask.run on the UI thread, so it exists only after a request has
	 * started; startShowAd posts the close-button reveal on it.
	 */
	Handler mHander;

	/**
	 * Holds a pixel width and height computed by initView for one piece of the layout.
	 */
	class LayoutSize{
		public int width,height;
	}

	public OppoNativeInterstitial3(Context context, InterAdzConfig adzConfig, AdPlatConfig adPlatConfig,
								   AdReporter adReporter) {
		super(context, adzConfig, adPlatConfig, adReporter);
	}

	@Override
	public void onFinishClearCache() {
		// Cleared first so isLoaded reports false while the views and ad data are being torn down.
		isRquestSuccess = false;
		if (null != intersRootView) {
			intersRootView.removeAllViews();
			ViewGroup parent = (ViewGroup) intersRootView.getParent();
			if (null != parent) {
				parent.removeView(intersRootView);
			}
		}

		if (null != mNativeData) {
			mNativeData.release();
			mNativeData = null;
		}

		// Drops the load listener reference after the ad data has been released.
		if (null != loadListener) {
			loadListener = null;
		}
	}

	@Override
    public int getShowOutTime(){
        return 4000;
    }

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// Delegates to the base finish() so a timed-out request is closed down there; late
		// callbacks are then dropped by their isTimeOut checks.
		finish();
	}

	@Override
	public boolean isLoaded() {
		log(" isLoaded isRquestSuccess ： " + isRquestSuccess);

		return isRquestSuccess;
	}

	@Override
	public boolean startRequestAd() {

		TAG = adPlatConfig.platId + "------Oppo Native2 New2 Inters ";

		log("广告开始");


		// The request is refused unless the SDK manager reports the device check as passing.
		if(!OppoSdkManager.getInstance().isOppo()){
			return false;
		}

		// adIdVals is expected as "appId,pid": "a,b" gives appId a and pid b, and extra entries
		// are ignored. "a," splits to one element because trailing empty strings are dropped, so
		// it returns false here, while ",b" passes this check and fails the empty test below.
		String[] adPlatIds = adPlatConfig.adIdVals.split(",");
		if (adPlatIds.length < 2){
			return false;
		}

		String appId = adPlatIds[0];
		String pid = adPlatIds[1];

		log("appid : " + appId);
		log("pid : " + pid);

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)){
			return false;
		}

		// ctx is cast to Activity here and for runOnUiThread, so the adapter only works with an
		// Activity context.
		if (null == ctx || ((Activity)ctx).isFinishing()) {
			return false;
		}

		// Of the early exits, only this one reports a failure through notifyRequestAdFail; the
		// others just return false.
		if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()){
			log("no read phone state permission");
			notifyRequestAdFail("no read phone state permission");
			return false;
		}

		// Reset before the asynchronous load so isLoaded cannot report a previous ad.
		isRquestSuccess = false;

		// The shared Volley queue comes from the application context; onAdSuccess uses it on the
		// image path.
		singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
		((Activity) ctx).runOnUiThread(new InitAndLoadTask(this, appId, pid));


		return true;
	}


	/**
	 * Last step of the image path: a usable bitmap turns the loaded ad into a ready interstitial.
	 */
	Response.Listener<Bitmap> onBitmapResponse = new Response.Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap bitmap) {

			// A null bitmap ends here without reporting either success or failure.
			if (null == bitmap) {
				return;
			}

			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}

			{
				// The bitmap must be stored before initView, whose image branch sizes the view
				// from it; the flag is set only after the layout exists.
				mImgBitmap = bitmap;
				initView();
				isRquestSuccess = true;
				notifyRequestAdSuccess();
			}

		}
	};
	/**
	 * Reports a failed image download as a request failure, unless the request already timed out
	 * or the activity is finishing.
	 */
	Response.ErrorListener onErrorResponse = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 网络图片请求失败");

			notifyRequestAdFail(TAG + " 网络图片请求失败");
		}
	};


	/**
	 * 广告加载监听
	 */
	INativeAdvanceLoadListener loadListener = new INativeAdvanceLoadListener() {

		@Override
		public void onAdSuccess(List<INativeAdvanceData> list) {
			// Results that arrive after the timeout or once the activity is finishing are ignored.
			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}

			log(" 请求成功  ");

			if (list == null || list.size() == 0) {
				log(" request failed");
				notifyRequestAdFail(TAG + " request failed");
				return;
			}
			log(" request success");

			// Only the first ad in the list is used.
			mNativeData = list.get(0);

			// An invalid ad ends the request as a failure.
			if (!mNativeData.isAdValid()) {
				notifyRequestAdFail(TAG + " request failed");
				return;
			}

			String imgurl = null;
			List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
			if (imgFiles != null && imgFiles.size() > 0) {
				INativeAdFile file = imgFiles.get(0);
				if (file != null) {
					imgurl = file.getUrl();
				}
			}
			log(" 请求成功  imgurl : " + imgurl);

			String iconurl = null;
			List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
			if (iconFiles != null && iconFiles.size() > 0) {
				INativeAdFile file = iconFiles.get(0);
				if (file != null) {
					iconurl = file.getUrl();
				}
			}
			log(" 请求成功  iconurl : " + iconurl);

			String logourl = null;
			INativeAdFile logoFile = mNativeData.getLogoFile();
			if (logoFile != null) {
				logourl = logoFile.getUrl();
			}
			log(" 请求成功  logoUrl : " + logourl);

			String title = mNativeData.getTitle();
			String desc = mNativeData.getDesc();

			log(" 请求成功  title : " + title);
			log(" 请求成功  desc : " + desc);

			// Creative type 13 takes the video path, which builds the view and reports success
			// without any download.
			if (mNativeData.getCreativeType() == 13) {
				// 这是视频物料
				isVideo = true;
				initView();
				isRquestSuccess = true;
				notifyRequestAdSuccess();
				return;
			} else {
				// image
				isVideo = false;

				// The icon URL is used only when no image URL was found; an empty image URL is not
				// replaced and fails the isEmpty check below.
				if (null == imgurl) {
					imgurl = iconurl;
				}

				if (!TextUtils.isEmpty(imgurl)) {
					log(" 开始请求网络图片");
					// Max width and height of 0 tell Volley not to downscale the image; RGB_565
					// decodes it with two bytes per pixel.
					ImageRequest imageRequest = new ImageRequest(imgurl, onBitmapResponse, 0, 0,
							ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, onErrorResponse);
					singleton.addToRequestQueue(imageRequest);

					return;
				}
				log(" url 为空");
			}

			// Reached only when neither an image nor an icon URL was usable.
			notifyRequestAdFail(TAG + " request failed");

		}

		@Override
		public void onAdFailed(int i, String s) {
			log("onAdFailed isRquestSuccess : " + isRquestSuccess);
			if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}

			// A failure that arrives after a successful load is logged but not reported.
			if(!isRquestSuccess){
				String errorStr = " code : " + i + " msg : " + s;
				log("onAdFailed" + errorStr);

				notifyRequestAdFail(errorStr);
			}

		}
	};

	/**
	 * 展示广告
	 */
	@Override
	public void startShowAd() {
		if (null == ctx || ((Activity) ctx).isFinishing()) {
			return;
		}

		if (null == intersRootView) {
			return;
		}

		// The banner is hidden before the overlay is added.
		new DbtBannerAd().hideBanner(ctx); // 隐藏banner广告

		if (isRquestSuccess) {
			AdDebugHelper.LogDByDebug(TAG + " 展示广告");
			Activity padreAct = (Activity) ctx;
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			// A view that still has a parent cannot be added again, so any previous attachment is
			// removed before addContentView.
			ViewGroup parent = (ViewGroup) intersRootView.getParent();
			if (null != parent) {
				parent.removeView(intersRootView);
			}

			padreAct.addContentView(intersRootView, rl);

          	// The online value is in seconds and defaults to 0; for example "3" reveals the close
          	// button after 3000 ms, and 0 posts the reveal with no delay.
          	int showCloseBtnDelayTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_two"),0);
			mHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeImg.setVisibility(View.VISIBLE);
				}
			},showCloseBtnDelayTime * 1000);

			// 获取属性动画开关
			int canAnim = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_two"), 0);
			// Any non-zero config value turns on the pulse. Both animators scale 1.0 to 0.5 to 1.0
			// over 2000 ms with 200 reversing repeats, so with equal timing the X and Y scales
			// stay in step.
			if (canAnim != 0){
				// 构建Y轴的属性动画
				ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(action,
						"scaleY", 1.0f, 0.5f, 1.0f);
				// 构建x轴的属性动画
				ObjectAnimator animatorX = ObjectAnimator.ofFloat(
						action, "scaleX", 1.0f, 0.5f, 1.0f);
				objectAnimatorY.setDuration(2000);
				// 不断重复
				objectAnimatorY.setRepeatCount(200);
				objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
				objectAnimatorY.start();

				animatorX.setDuration(2000);
				// 不断重复
				animatorX.setRepeatCount(200);
				animatorX.setRepeatMode(ValueAnimator.REVERSE);
				animatorX.start();
			}
		}
	}


	/**
	 * Hides and detaches the overlay, releases the ad data, then reports the close; the flag is
	 * cleared last so isLoaded turns false.
	 */
	private void closeAd(){
		if (intersRootView != null){
			intersRootView.setVisibility(View.GONE);

			ViewGroup parent = (ViewGroup) intersRootView.getParent();
			if (parent != null) {
				parent.removeView(intersRootView);
			}
		}
		if (mNativeData != null){
			mNativeData.release();
			mNativeData = null;
		}
		notifyCloseAd();
		isRquestSuccess = false;
	}

	/**
	 * Builds a new view tree on every call and replaces intersRootView; it needs mNativeData, and
	 * on the image path mImgBitmap too.
	 */
	private void initView(){
		log(" 请求成功");
		if (null == mNativeData) {
			return;
		}

		if (null == ctx || ((Activity) ctx).isFinishing()) {
			return;
		}

		// 所有尺寸按 1080 宽的设计稿等比缩放
		float deviceWidth = BaseActivityHelper.getScreenWidth(ctx);

		intersRootView = new RelativeLayout(ctx);
		intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
		// Consumes every touch so nothing under the overlay receives input.
		intersRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		int resID = 0;

		//根容器
		LayoutSize rootsize = new LayoutSize();
		RelativeLayout.LayoutParams rootRp;
		resID = CtUrlHelper.getIdByName("drawable", "native_new2_container");
		Drawable rootDr = ctx.getResources().getDrawable(resID);
		// The scale reduces to deviceWidth / intrinsic width, so the container spans the screen
		// and keeps its aspect: a 540x800 drawable on a 1080 screen scales by 2 to 1080x1600.
		float rootScale = 1080.0f*deviceWidth/1080/rootDr.getIntrinsicWidth();
		rootsize.width = (int) (rootDr.getIntrinsicWidth() * rootScale);
		rootsize.height = (int) (rootDr.getIntrinsicHeight() * rootScale );
		rootRp = new RelativeLayout.LayoutParams(rootsize.width, rootsize.height);
		rootRp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootRp.setMargins(0, 0, 0, (int)(100 * deviceWidth / 1080));
		NativeAdvanceContainer rootLayout = new NativeAdvanceContainer(ctx);
		rootLayout.setBackground(rootDr);
		intersRootView.addView(rootLayout, rootRp);

		//顶部
		LayoutSize topsize = new LayoutSize();
		FrameLayout.LayoutParams titleRp;
		resID = CtUrlHelper.getIdByName("drawable", "native_new2_top");
		Drawable topDr = ctx.getResources().getDrawable(resID);
		// Same scheme with an 800-unit design width, centred at the top of the container.
		float topScale = 800.0f*deviceWidth/1080/topDr.getIntrinsicWidth();
		topsize.width = (int) (topDr.getIntrinsicWidth() * topScale);
		topsize.height = (int) (topDr.getIntrinsicHeight() * topScale );
		titleRp = new FrameLayout.LayoutParams(topsize.width, topsize.height);
		titleRp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		titleRp.setMargins(0, (int)(6 * deviceWidth / 1080), 0, 0);
		FrameLayout titleLayout = new FrameLayout(ctx);
		titleLayout.setBackground(topDr);
		rootLayout.addView(titleLayout, titleRp);

		//标题
		String titleStr = null;
		AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
		if(null != mNativeData.getTitle()){
			titleStr = mNativeData.getTitle();
			// Titles longer than six characters are cut to six, and a null title is replaced by a
			// fixed default.
			if(titleStr.length() > 6){
				titleStr = titleStr.substring(0,6);
			}
		}else{
			titleStr = "游戏使人快乐";
		}
		TextView titleTxt = new TextView(ctx);
		titleTxt.setSingleLine();
		titleTxt.setEllipsize(TextUtils.TruncateAt.END);
		titleTxt.setText(titleStr);
		titleTxt.setTextSize(32);
		titleTxt.setTextColor(Color.rgb(62, 0, 2));
		FrameLayout.LayoutParams titleTxtRp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		titleTxtRp.gravity = Gravity.CENTER;
		titleTxtRp.setMargins(0,(int)(24 * deviceWidth / 1080), 0, 0);
		titleLayout.addView(titleTxt, titleTxtRp);

		//广告背景
		LayoutSize adbacksize = new LayoutSize();
		FrameLayout.LayoutParams adbackRp;
		resID = CtUrlHelper.getIdByName("drawable", "native_new2_adback");
		Drawable adbackDr = ctx.getResources().getDrawable(resID);
		// The ad frame is 654 design units wide and sits 445 units below the container top.
		float adbackScale = 654.0f*deviceWidth/1080/adbackDr.getIntrinsicWidth();
		adbacksize.width = (int) (adbackDr.getIntrinsicWidth() * adbackScale);
		adbacksize.height = (int) (adbackDr.getIntrinsicHeight() * adbackScale );
		adbackRp = new FrameLayout.LayoutParams(adbacksize.width, adbacksize.height);
		adbackRp.gravity = Gravity.CENTER_HORIZONTAL;
		adbackRp.setMargins(0, (int)(445 * deviceWidth / 1080), 0, 0);
		FrameLayout adbackLayout = new FrameLayout(ctx);
		adbackLayout.setBackground(adbackDr);
		rootLayout.addView(adbackLayout, adbackRp);

		//广告图片
		LayoutSize adthsize = new LayoutSize();
		MediaView mediaView = null;
		FrameLayout.LayoutParams adthRp;
		if (isVideo){
			// 视频
            adthsize.width = (int) (638 * deviceWidth / 1080);
            adthsize.height =  (adthsize.width*9/16);
			log("视频控件宽高 :" + adthsize.width + "   " + adthsize.height);
			mediaView = new MediaView(ctx);
            adthRp = new FrameLayout.LayoutParams(adthsize.width, adthsize.height);
            adthRp.gravity = Gravity.CENTER;
            adbackLayout.addView(mediaView, adthRp);
		}else{
			// 图片
			float imgWidth = mImgBitmap.getWidth();
			float imgHeight = mImgBitmap.getHeight();
			// The smaller of the two scales fits the bitmap inside a 638x460 box and keeps its
			// aspect: a 1280x720 bitmap on a 1080 screen gets scaleW ≈ 0.498 and scaleH ≈ 0.639,
			// so it is drawn at 638x358.
			float scaleW = 638*deviceWidth/1080/imgWidth;
			float scaleH = 460*deviceWidth/1080/imgHeight;
			float scale = scaleW > scaleH ? scaleH:scaleW;
			adthsize.width = (int) (imgWidth * scale);
			adthsize.height = (int) (imgHeight * scale );
			adthRp = new FrameLayout.LayoutParams(adthsize.width, adthsize.height);
			adthRp.gravity = Gravity.CENTER;
			ImageView adthImg = new ImageView(ctx);
			adthImg.setImageBitmap(mImgBitmap);
			adbackLayout.addView(adthImg, adthRp);
		}
		//广告文字
		TextView adTh = new TextView(ctx);
		adTh.setBackgroundColor(Color.argb(180, 30, 30, 30));
		adTh.setTextColor(Color.rgb(180,180,180));
		adTh.setTextSize(9);
		adTh.setText("广告");
		FrameLayout.LayoutParams adThRp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adThRp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		int adMargin = (int) (16 * deviceWidth / 1080);
		adThRp.setMargins(adMargin, 0, 0, adMargin);
		adbackLayout.addView(adTh, adThRp);


		//广告描述
		AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());
		TextView adtitleTxt = new TextView(ctx);
		adtitleTxt.setText(mNativeData != null ? mNativeData.getDesc() : "");
		adtitleTxt.setTextSize(14);
		adtitleTxt.setTextColor(Color.rgb(250,227,175));
		adtitleTxt.setEllipsize(TextUtils.TruncateAt.END);
		// The description is 30 design units narrower than the ad frame and starts 970 units down
		// the container.
		FrameLayout.LayoutParams adtitleTxtRp = new FrameLayout.LayoutParams(adbacksize.width - (int) (30 * deviceWidth / 1080), FrameLayout.LayoutParams.WRAP_CONTENT);
		adtitleTxtRp.gravity = Gravity.CENTER_HORIZONTAL;
		adtitleTxtRp.setMargins(0,(int)(970 * deviceWidth / 1080), 0, 0);
		rootLayout.addView(adtitleTxt, adtitleTxtRp);

		//按钮
		LayoutSize actionsize = new LayoutSize();
		FrameLayout.LayoutParams actionRp;
		resID = CtUrlHelper.getIdByName("drawable", "native_new2_bottom");
		Drawable actionDr = ctx.getResources().getDrawable(resID);
		float actionButtonScale = 654.0f*deviceWidth/1080/actionDr.getIntrinsicWidth();
		actionsize.width = (int) (actionDr.getIntrinsicWidth() * actionButtonScale);
		actionsize.height = (int) (actionDr.getIntrinsicHeight() * actionButtonScale );
		actionRp = new FrameLayout.LayoutParams(actionsize.width, actionsize.height);
		actionRp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		actionRp.setMargins(0, 0, 0, (int)(176 * deviceWidth / 1080));
		// Made non-clickable here; taps on it are meant for the SDK through the click list given
		// to bindToView.
		action = new FrameLayout(ctx);
		action.setClickable(false);
		action.setBackground(actionDr);
		rootLayout.addView(action, actionRp);

		//按钮内文字
		String actionStr = null;
		AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getClickBnText());
		if(null != mNativeData.getClickBnText()){
			actionStr = mNativeData.getClickBnText();
			// Button text is cut to four characters, and a null value falls back to a fixed
			// default.
			if(actionStr.length() > 4){
				actionStr = actionStr.substring(0,4);
			}
		}else{
			actionStr = "点击安装";
		}
		TextView actionTxt = new TextView(ctx);
		actionTxt.setSingleLine();
        actionTxt.setEllipsize(TextUtils.TruncateAt.END);
		actionTxt.setText(actionStr);
		actionTxt.setTextSize(32);
		actionTxt.setTextColor(Color.rgb(145, 11, 0));
		FrameLayout.LayoutParams actionTxtRp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		actionTxtRp.gravity = Gravity.CENTER;
		actionTxtRp.setMargins(0,0,0,(int)(10 * deviceWidth / 1080));
		action.addView(actionTxt, actionTxtRp);

		//关闭按钮
        LayoutSize closeButSize = new LayoutSize();
        FrameLayout.LayoutParams closeButRp;
		resID = CtUrlHelper.getIdByName("drawable", "native_new2_close");
        Drawable closeButDr = ctx.getResources().getDrawable(resID);
        float closeButScale = 38*deviceWidth/1080/closeButDr.getIntrinsicWidth();
        closeButSize.width = (int) (closeButDr.getIntrinsicWidth() * closeButScale);
        closeButSize.height = (int) (closeButDr.getIntrinsicHeight() * closeButScale );
		closeButRp = new FrameLayout.LayoutParams(closeButSize.width, closeButSize.height);
		// A non-zero config value picks the right or left corner at random with equal odds, while
		// 0 always uses the left. Both sides sit 405 design units down and 58 units in from the
		// edge.
		int closeLocastion = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_two"),0);
        if(closeLocastion != 0){
            Random random = new Random();
            int d = random.nextInt(2);
			log(" initView  d : " + d );
            if(d != 0){
				closeButRp.gravity = Gravity.RIGHT;
				closeButRp.setMargins(0, (int)(405 * deviceWidth / 1080), (int)(58 * deviceWidth / 1080), 0);
			}else{
				closeButRp.setMargins((int)(58 * deviceWidth / 1080),(int)(405 * deviceWidth / 1080), 0, 0);
			}
		}else{
			closeButRp.setMargins((int)(58 * deviceWidth / 1080),(int)(405 * deviceWidth / 1080), 0, 0);
		}
		closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeButDr);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        rootLayout.addView(closeImg, closeButRp);
        // Hidden at build time; the delayed runnable in startShowAd reveals it.
        closeImg.setVisibility(View.GONE);


		// SDK show and click events are forwarded to the base reporters; SDK errors are only
		// logged.
		mNativeData.setInteractListener(new INativeAdvanceInteractListener() {

			@Override
			public void onShow() {
				log(" setInteractListener  onShow : ");

				notifyShowAd();

			}

			@Override
			public void onError(int i, String s) {
				log(" setInteractListener  onError i : " + i + " s : " + s);
			}

			@Override
			public void onClick() {
				log(" setInteractListener  onClick : ");
				notifyClickAd();
			}
		});

		// These four views form the tappable ad area; closeImg is not in the list, so its taps
		// reach closeAd.
		List<View> clickViews = new ArrayList<View>();
		clickViews.add(adbackLayout);
		clickViews.add(action);
		clickViews.add(titleLayout);
		clickViews.add(adtitleTxt);
		mNativeData.bindToView(ctx, rootLayout, clickViews);

		// mediaView is non-null only when isVideo is set, so only video ads bind it.
		if (isVideo) {
			mNativeData.bindMediaView(ctx, mediaView,
					new INativeAdvanceMediaListener() {
						@Override
						public void onVideoPlayStart() {
							log("onVideoPlayStart");
						}

						@Override
						public void onVideoPlayComplete() {
							log("onVideoPlayComplete");
						}

						@Override
						public void onVideoPlayError(int i, String s) {
							log("onVideoPlayError");
						}
					});
		}


	}

	private void log(String msg){
		AdDebugHelper.LogDByDebug(TAG + msg);
	}

/**
 * Runs on the UI thread, so the Handler it creates uses the main looper; it then starts SDK init
 * with a callback that carries this task.
 */
static class InitAndLoadTask implements Runnable {
	final OppoNativeInterstitial3 owner;

	final String appId;
	final String pid;

	InitAndLoadTask(OppoNativeInterstitial3 owner, String appId, String pid) {
		this.owner = owner;
		this.appId = appId;
		this.pid = pid;
	}

	@Override
	public void run() {
		owner.mHander = new Handler();
		OppoSdkManager.getInstance().init(owner.ctx, appId, new InitCallback(this));
	}
}

/**
 * Once the SDK init succeeds, it starts the ad load with the task's pid and reports the results to
 * the owner's loadListener.
 */
static class InitCallback implements OppoSdkManager.InitCallback {
    final InitAndLoadTask task;

    InitCallback(InitAndLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        new NativeAdvanceAd(task.owner.ctx, task.pid, task.owner.loadListener).loadAd();
    }
}
}
