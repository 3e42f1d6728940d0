/*
 * Shows a full-screen splash ad built from a heytap mobad native ad, with its own layout instead
 * of an SDK template. startRequestAd checks the config, SDK and permission, then posts
 * InitAndLoadTask to the UI thread; once the SDK is initialised, SplashInitCallback loads an ad
 * into loadListener. On success, loadListener downloads one picture through Volley, and only when
 * the bitmap arrives does it report success and call initView. initView builds the ad container
 * and a white app strip below it, binds the ad to the SDK and may start a countdown. Late results
 * are dropped once the base class's isTimeOut is set or the activity is finishing. The countdown
 * and the skip button both end in closeAd, and onFinishClearCache removes the added views.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.config.AdPlatConfig;
import ads.config.SplashAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.SplashAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Oppo 开屏广告
 */
public class OppoNativeSplash extends SplashAdBase {

	// 日志标签
	private static String TAG = "695------Oppo Native2 Splash ";
	// 广告id 
	public final static int ADPLAT_ID = 695;
	
	/**
	 * First ad of the last successful load; initView reads its title and description and binds it
	 * to the container views.
	 */
	private INativeAdvanceData mNativeData;
	/**
	 * Set in startRequestAd before the SDK load is posted, so it is in place when onAdSuccess
	 * queues the image download.
	 */
	private VolleySingleton singleton;
	/**
	 * SDK container that wraps splashRootView; its id 999 anchors the bottom strip, and
	 * onFinishClearCache empties and detaches it.
	 */
	private NativeAdvanceContainer mSplashContainer;
	/**
	 * White strip under the ad holding the app icon, name and text; kept so onFinishClearCache can
	 * detach it.
	 */
	private RelativeLayout mBottomLayout;
	private RelativeLayout splashRootView; // 主页面布局
	/**
	 * Size from getPictureParams for the main picture.
	 */
	private PictureSize picSize; // 广告图片大小
	// 跳过的时间
	int timeNumber = 5;

	/**
	 * 构造函数
	 * @param rootView 容器视图
	 * @param activity activity 
	 * @param adzConfig 广告位配置参数
	 * @param adPlatConfig ID 配置参数
	 * @param listener 回调
	 */
	public OppoNativeSplash(ViewGroup rootView, Context activity, SplashAdzConfig adzConfig, AdPlatConfig adPlatConfig, SplashAdListener listener) {
		// rootView, ctx, adzConfig, adPlatConfig and isTimeOut used below are not declared in this
		// class and come from the base class.
		super(rootView,activity, adzConfig, adPlatConfig, listener);
		
	}
	/**
	 * 关闭广告
	 */
	final void closeAd(){
		// Both the skip button and the countdown reaching zero end here; nothing is reported once
		// the activity is finishing.
		if(ctx != null && !((Activity)ctx).isFinishing()) {
			log(" 关闭广告");
			notifyCloseAd();
		}
	}

	//广告加载回调
	INativeAdvanceLoadListener loadListener = new INativeAdvanceLoadListener() {

		@Override
		public void onAdFailed(int code, String msg) {
			// After a timeout the failure is swallowed, so the base class never gets a second
			// result for the same request.
			if(!isTimeOut) {
				if (ctx != null && !((Activity)ctx).isFinishing()) {
					String codeMsg = " code : " + code + " msg : " + msg;
					log(codeMsg);
					notifyRequestAdFail(codeMsg);
				}
			}
		}
		@Override
		public void onAdSuccess(List<INativeAdvanceData> refs) {
			if(!isTimeOut) {
				if (ctx != null && !((Activity)ctx).isFinishing()) {
					log(" 请求成功  ");
					// A null or empty list is reported as a failure, the same as an SDK error.
					if (refs != null && refs.size() != 0) {
						
						log(" request success refs.size() : " + refs.size() );
						// Only the first ad is used; any further ads in the list are ignored.
						mNativeData = refs.get(0);
						//检查广告是否无效
						if (!mNativeData.isAdValid()) {
							// An invalid ad ends the request as a failure.
							notifyRequestAdFail(TAG + " ad not valid");
							return;
						}
						// url is the main image and logoUrl the icon, each taken from the first
						// entry of its list when that entry is non-null.
						String url = null;
						String logoUrl = null;
						List<INativeAdFile> pics = mNativeData.getImgFiles();
						// 获取大图数据
						if (pics != null && pics.size() > 0) {
							INativeAdFile pic = pics.get(0);
							if (pic != null) {
								url = pic.getUrl();
							}
						}
						log(" 请求成功  imgurl : " + url);
						List<INativeAdFile> icons = mNativeData.getIconFiles();
						// 获取icon
						if (icons != null && icons.size() > 0) {
							INativeAdFile icon = icons.get(0);
							if (icon != null) {
								logoUrl = icon.getUrl();
							}
						}
						log(" 请求成功  iconurl : " + logoUrl);

						// With no image file, the icon is downloaded and shown as the main
						// picture; e.g. zero images and one icon still gives a shown ad.
						if(url == null) {
							url = logoUrl;
						}
						
						// An empty URL string counts as missing, just like null.
						if(url != null && !url.isEmpty()) {
							log( " 开始请求网络图片");
							// In Volley a max width and height of 0 means the bitmap is not scaled
							// down, and RGB_565 uses two bytes per pixel instead of four.
							ImageRequest imageRequest =new ImageRequest(
									url,
									new Response.Listener<Bitmap>() {
										@Override
										public void onResponse(Bitmap response) {
											// Success is reported only after the bitmap arrives,
											// and before initView builds and attaches the views.
											if(!isTimeOut) {
												if(ctx != null && !((Activity)ctx).isFinishing()) {
													notifyRequestAdSuccess();
													initView(response);
												}
											}
										}
									},
									0, 0,
									ImageView.ScaleType.FIT_XY,
									Bitmap.Config.RGB_565,
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											// A failed picture download fails the whole request,
											// even though the ad itself loaded.
											if(!isTimeOut) {
												if(ctx != null && !((Activity)ctx).isFinishing()) {
												    log(" 网络图片请求失败");
												    notifyRequestAdFail(TAG + " 网络图片请求失败");
												}
											}
										}
									});
									// 将ImageRequest 请求添加到请求队列
									singleton.addToRequestQueue(imageRequest);
						} else {
							// Neither an image nor an icon URL was usable.
							log( " url 为空");
							notifyRequestAdFail(TAG + " request failed");
						}
						
					} else {
						log(" request failed" );
						notifyRequestAdFail(TAG + " request failed");
					}
				}
			}
		}
	};
	
	/**
	 * 获取APP的描述信息
	 */
	private String getAppDesc() {
		// Fixed text shown under the app name in the bottom strip.
		return "游戏创造快乐";
	}
	/**
	 * 获取APP的图标
	 */
	public static Drawable getAppIcon(Context context) {
	    PackageManager pm = null;
	    ApplicationInfo info = null;
		// Any exception, such as an unknown package, returns null, and initView then leaves the
		// logo out.
		try {
			pm = context.getPackageManager();
			info = pm.getApplicationInfo(CommonUtil.getAppPkgName(context), 0);
			return info.loadIcon(pm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}  
	}
	/**
	 * 获取APP的名称
	 */
	private String getAppName(Context context) {
	    PackageManager pm = null;
	    ApplicationInfo info = null;
		// Looks the app up by the package name from CommonUtil rather than by the context's own
		// package.
		try {
			pm = context.getPackageManager();
			info = pm.getApplicationInfo(CommonUtil.getAppPkgName(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The label is whatever the package manager resolves for the app, cast to String.
		return (String)pm.getApplicationLabel(info);
	}
	/*
	 * 根据资源名称获取id 
	 */
	public static int getIdByName(Context context, String className, String name) {
		// -1 means not found; initView then uses the common R drawable.
		int id = -1;
		try {
			String packgeName = context.getPackageName();
			// Walks the nested classes of <package>.R by reflection; a name such as
			// "com.x.R$drawable" is split on '$' and "drawable" is compared with className.
			Class[] cls = Class.forName(packgeName + ".R").getClasses();
			Class desireClass = null;
			for(int i = 0; i < cls.length; i++){
				if(cls[i].getName().split("\\$")[1].equals(className)) {
					desireClass = cls[i];
					break;
				}
			}
			if(desireClass != null) {
				// The fields are static, so the argument to getInt is ignored; the field's int
				// value is the resource id.
				id = desireClass.getField(name).getInt(desireClass);
			}
		} catch (Exception e) {
			// A missing R class, missing nested class field or any other reflection error is only
			// logged, and -1 is returned.
			AdDebugHelper.LogDByDebug(name + " is not exits");
		}
		return id;
	}
	
	/**
	 * Width and height in pixels for the ad picture.
	 */
	class PictureSize {
		public int width;
		public int height;
	}
	/*
	 *  获取广告图片大小
	 */
	
	private PictureSize getPictureParams(Context context, Bitmap bitmap) {
		// Scales the longer side of the bitmap to 80% of the screen width, keeping the aspect
		// ratio.
		float screenWidth = BaseActivityHelper.getScreenWidth(context);
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		float maxSide = screenWidth * 0.8f; //屏幕宽度的80%
		float scale = maxSide / width;
		// Portrait images scale by height and others, squares included, by width; e.g. screen
		// 1080, bitmap 600x900: 864/900 = 0.96, giving 576x864.
		if(width < height) {
			scale = maxSide / height;
		}
		PictureSize fitSize = new PictureSize();
		// Casting truncates; e.g. screen 1080, bitmap 1280x720: scale 0.675, giving 864x486.
		fitSize.width = (int)(scale * width);
		fitSize.height = (int)(scale * height);
		
		return fitSize;
		
	}
	
	/*
	 *  初始化视图
	 */
	private void initView(Bitmap bitmap) {
		log(" 网络图片请求成功");
		// Runs only after a bitmap arrives; guards again because the activity may have begun
		// finishing during the download.
		if(mNativeData != null) {
			if(ctx != null && !((Activity)ctx).isFinishing()){
				// A new root is made on each call and holds the picture, texts, button, ad tag and
				// skip button.
				splashRootView = new RelativeLayout(ctx);
				
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				picSize = getPictureParams(ctx, bitmap);
				
				
				/********************  创建广告图片*********************/
				ImageView adImg = new ImageView(ctx);
				// Ids 1 and 2 are the anchors for the BELOW rules of the title and the
				// description.
				adImg.setId(1);
				adImg.setScaleType(ImageView.ScaleType.FIT_XY);
				adImg.setImageBitmap(bitmap);
				
				((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Top margin is a fifth of the screen height; e.g. 1920 px high gives 384 px.
				float screen_height = dm.heightPixels;
				//设置图片居中
				RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
				pictureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				pictureParams.setMargins(0, (int)(screen_height/5), 0, 0);
				if(splashRootView != null)
					splashRootView .addView(adImg, pictureParams);
				
				/********************  创建标题*********************/
				TextView title = new TextView(ctx);
				title.setId(2);
				
				// Stays empty only when there is no ad data; otherwise the SDK's title is shown as
				// returned.
				String strTitle = "";
				if(mNativeData != null )
					strTitle = mNativeData.getTitle();
				
				title.setText(strTitle);
				title.setTextSize(24);
				title.setTextColor(Color.WHITE);
				//标题居中，放在图片下面
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Title sits under the picture and the description under the title, all centred
				// horizontally.
				titleParams.addRule(RelativeLayout.BELOW, adImg.getId());
				titleParams.setMargins(0, 30, 0,20);
				if(splashRootView != null)
					splashRootView .addView(title,titleParams);
				
				/********************  创建描述*********************/
				AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle() );
				AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc() );
				TextView desc = new TextView(ctx);
				desc.setId(3);
				String strDesc = "";
				if(mNativeData != null)
					strDesc = mNativeData.getDesc();
				desc.setText(strDesc);
				desc.setTextSize(14);
				desc.setTextColor(Color.WHITE);
				//描述居中
				RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				descParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				descParams.addRule(RelativeLayout.BELOW, title.getId());
				descParams.setMargins(0, 10, 0,0);
				if(splashRootView != null)
					splashRootView.addView(desc,descParams);
				
				/********************  创建下载*********************/

				Button download = new Button(ctx);
				// The button gets no text or listener here; it is one of the views registered with
				// the SDK below.
				download.setClickable(false);
				RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				downloadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				downloadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				downloadParams.setMargins(0, 0, 0, 100);
				// The button background is resolved by name at runtime; when the app package holds
				// no such R class or field (-1), the common R class's drawable stands in.
				int drawable_id = getIdByName(ctx,"drawable", "btn_action");
				if (-1 == drawable_id) drawable_id = R.drawable.btn_action;

				Drawable drawable= ctx.getResources().getDrawable(drawable_id);
				download.setBackgroundDrawable(drawable);
				if(splashRootView != null)
					splashRootView.addView(download,downloadParams);
				
				//红色
				int[] redColor = {Color.rgb(251, 127, 127), Color.rgb(251, 87,87),Color.rgb(249, 56, 56)};
				//蓝色
				int[] blueColor = {Color.rgb(68, 151, 243),Color.rgb(49, 124, 217), Color.rgb(35, 101, 195)};
				//橙色
				int[] orangeColor = {Color.rgb(255, 129, 9), Color.rgb(254, 116,25), Color.rgb(253, 106, 36)};
				//绿色
				int[] greenColor = {Color.rgb(102, 205, 152), Color.rgb(78, 193,139),Color.rgb(60, 185, 129)};
				// nextInt(5) yields 0 to 4. Any index not matched by a case keeps the red
				// gradient.
				int index = new Random().nextInt(5);
				// Red is the default, so indexes 0 and 1 both give red and 2 to 4 give blue,
				// orange and green.
				int [] colors = redColor;
				switch (index) {
					case 2:
						colors = blueColor;
						break;
					case 3:
						colors = orangeColor;
						break;
					case 4:
						colors = greenColor;
						break;
					default:
						break;
				}
				AdDebugHelper.LogDByDebug(TAG + " d : " + index);
				//定义一个GradientDrawable，顶部到底部
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
				//设置渐变背景
				if(splashRootView != null)
					splashRootView.setBackgroundDrawable(gd);
		
				// With skipBtn other than 1, no skip button is made and no countdown timer is
				// started.
				log( " 跳过按钮 : " + ((SplashAdzConfig)adzConfig).skipBtn );
				if(((SplashAdzConfig)adzConfig).skipBtn == 1) {
					showSkipButton();
				}
				/********************  添加广告标志*********************/
				TextView tvAdLogo = new TextView(ctx);
				// Semi-transparent dark "广告" tag in the bottom-left corner of the ad area.
				tvAdLogo.setBackgroundColor(Color.argb(180,30,30,30));
				tvAdLogo.setTextColor(Color.WHITE);
				tvAdLogo.setTextSize(9);
				tvAdLogo.setText("广告");
				//广告位置底部
				RelativeLayout.LayoutParams tvAdLogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				tvAdLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tvAdLogoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				tvAdLogoParams.setMargins(2, 0, 2, 0);
				if(splashRootView != null)
					splashRootView .addView(tvAdLogo,tvAdLogoParams);
				// Id 999 is what the bottom strip's BELOW rule points at.
				mSplashContainer = new NativeAdvanceContainer(ctx);
				mSplashContainer.setId(999);
				mSplashContainer.addView(splashRootView);
				int screenOrientation = ctx.getResources().getConfiguration().orientation;
				float screenHeight = dm.heightPixels;
				// Portrait gives the ad 87% of the screen height, e.g. 1920 becomes 1670 px; any
				// other orientation gives it the full height.
				RelativeLayout.LayoutParams rootParams  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(screenHeight*0.87f));
				if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) { // 非竖屏
					rootParams  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(screenHeight));
				}
				rootView.addView(mSplashContainer, rootParams);
				
				// 绑定视图和交互回调,将兄弟控件注册进去可以直接点击跳转.
				mNativeData.setInteractListener(new INativeAdvanceInteractListener(){
					@Override
					public void onShow(){
						log( " setInteractListener  onShow : ");
					}
					@Override
					public void onClick(){
						log( " setInteractListener  onClick : ");
						notifyClickAd();
						// After a click the views are torn down straight away, right after the
						// click is reported.
						onFinishClearCache();
					}
					@Override
					public void onError(int code,String errorMsg){
						log( " setInteractListener  onError i : " + code + " s : " + errorMsg );
					}
				});
				// 注册相关视图
				List<View> clickViews = new ArrayList<>();
				clickViews.add(adImg);
				clickViews.add(title);
				clickViews.add(desc);
				clickViews.add(download);
				mNativeData.bindToView(ctx, mSplashContainer, clickViews);
				
				//开始渲染视图
				notifyShowAd();
				
				RelativeLayout rootLayout = new RelativeLayout(ctx);
				// Kept in a field so onFinishClearCache can remove this strip later.
				mBottomLayout = rootLayout;
				rootLayout.setBackgroundColor(Color.WHITE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				// Placed under the container with id 999 and fills the rest of rootView.
				params.addRule(RelativeLayout.BELOW, mSplashContainer.getId());
				rootView.addView(rootLayout, params);
				
				RelativeLayout contentLayout = new RelativeLayout(ctx);
				RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				
				rootLayout.addView(contentLayout, contentParams);
				
				//应用logo
				Drawable appIcon = getAppIcon(ctx);
				ImageView logo = new ImageView(ctx);
				logo.setId(666);
				// Without an icon the logo view is never added, and the name falls back to no
				// anchor and zero margins.
				if(appIcon != null) {
					logo.setImageDrawable(appIcon);
					int width = appIcon.getIntrinsicWidth();
					int height = appIcon.getIntrinsicHeight();
					// Always 50 dp square, whatever the icon's own size.
					RelativeLayout.LayoutParams logoParams  = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 50),CommonUtil.dip2px(ctx, 50));
					contentLayout.addView(logo, logoParams);
				}
				//应用名称
				TextView tvAppName = new TextView(ctx);
				tvAppName.setText(getAppName(ctx));
				tvAppName.setTextSize(24);
				tvAppName.setTextColor(Color.BLACK);
				tvAppName.setId(888);
				RelativeLayout.LayoutParams tvAppNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				if(appIcon != null) {
					// Name sits right of the logo with a 30 px gap.
					tvAppNameParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
					tvAppNameParams.setMargins(30, 0, 0, 0);
				} else {
					tvAppNameParams.setMargins(0, 0, 0, 0);
				}
				contentLayout.addView(tvAppName, tvAppNameParams);
				
				//应用描述
				TextView tvDesc = new TextView(ctx);
				tvDesc.setTextSize(16);
				tvDesc.setText(getAppDesc());
				RelativeLayout.LayoutParams tvDescParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// App text lines up under the app name, starting at its left edge.
				tvDescParams.addRule(RelativeLayout.ALIGN_LEFT, tvAppName.getId());
				tvDescParams.addRule(RelativeLayout.BELOW, tvAppName.getId());
				contentLayout.addView(tvDesc, tvDescParams);
				
				
				// Outside portrait the ad already fills the screen height, so the strip is hidden.
				if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) { // 非竖屏时隐藏
					rootLayout.setVisibility(View.GONE);
				}
				
				
			}
		}
		
	}
	
	
	//跳过按钮点击回调
	private View.OnClickListener closeClick = new View.OnClickListener() {
		// Shared by the enlarged touch area and the "跳过" text.
		@Override
		public void onClick(View v) {
			log(" tv_skip onClick");
			closeAd();
		}
	};

	/**
	 * 打印日志
	 */
	private void log(String msg){
		// Every message is prefixed with TAG, which startRequestAd rewrites with the platform id.
		AdDebugHelper.LogDByDebug(TAG + msg);
	}

	/**
	 * 显示跳过按钮
	 */
	private void showSkipButton(){
		int skipIconResId = R.drawable.ic_ad_skip;
		final TextView tvCloseTime = new TextView(ctx);
		if(-1 != skipIconResId) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			// Density turns dp into pixels; at density 3 the touch area is 60 px wider and 120 px
			// taller, with a 30 px top and 60 px right margin.
			float ratio = dm.density;
			Drawable skipDrawable = ctx.getResources().getDrawable(skipIconResId);
			//加载显示跳过的图标
			RelativeLayout skipFrameLayout = new RelativeLayout(ctx);
			skipFrameLayout.setBackgroundDrawable(skipDrawable);// 设置背景图
			skipFrameLayout.setPadding(0, 0, 0, 0); 
			int skipWidth = skipDrawable.getIntrinsicWidth();
			int skipHeight = skipDrawable.getIntrinsicHeight();
			// The inner frame takes the skip drawable's own size and is centred in the larger
			// touch area.
			RelativeLayout.LayoutParams skipFrameLayoutParams = new RelativeLayout.LayoutParams(skipWidth, skipHeight);
			skipFrameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			//增大点击的范围
			RelativeLayout closeBtn = new RelativeLayout(ctx);
			closeBtn.setOnClickListener(closeClick);
			RelativeLayout.LayoutParams closeParams  = new RelativeLayout.LayoutParams(skipWidth + (int)(20 * ratio), skipHeight + (int)(40 * ratio));
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			closeBtn.addView(skipFrameLayout, skipFrameLayoutParams);
			closeParams.setMargins(0, (int)(10 * ratio), (int)(20*ratio), 0);
			if(splashRootView != null)
				splashRootView.addView(closeBtn, closeParams);
			
			
			RelativeLayout.LayoutParams timeCloseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			timeCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			timeCloseLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// Countdown digit sits 15% of the drawable width from the left; e.g. 200 px wide gives
			// 30 px.
			timeCloseLayoutParams.setMargins((int)(skipWidth * 0.15f), 0, 0, 0);

			// Starts from showMaxTime set in startRequestAd, or 5 if no request has set it.
			tvCloseTime.setText(Integer.toString(timeNumber));
			tvCloseTime.setTextSize(16);
			skipFrameLayout.addView(tvCloseTime, timeCloseLayoutParams);

			RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			closeLayoutParams.setMargins(0, 0, (int)(skipWidth * 0.15f), 0);
			
			Timer timer = new Timer();
			// java.util.Timer ticks on its own thread, first after 1 s and then every 1 s; with 5
			// the label shows 4, 3, 2, 1, 0 and the ad closes at 5 s.
			timer.schedule(new CountdownTask(OppoNativeSplash.this, tvCloseTime, timer), 1000, 1000);
			
			TextView tv_skip = new TextView(ctx);
			//创建跳过
			tv_skip.getPaint().setFakeBoldText(true);  //加粗
			tv_skip.setText("跳过");
			tv_skip.setTextSize(16);
			tv_skip.setTextColor(Color.WHITE);
			skipFrameLayout.addView(tv_skip,closeLayoutParams);
			// The text and the outer area both use closeClick, so tapping either closes the ad.
			tv_skip.setOnClickListener(closeClick);
		}
	}
	
	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (mSplashContainer != null) {
			mSplashContainer.removeAllViews();
			ViewGroup parent = (ViewGroup) mSplashContainer.getParent();

			if (parent != null) {
				parent.removeView(mSplashContainer);
			}
		}
		if (mBottomLayout != null && mBottomLayout.getParent() != null) {
			((ViewGroup) mBottomLayout.getParent()).removeView(mBottomLayout);
		}
	}
	
	@Override
	public void requestTimeOut() {
		log( " requestTimeOut");
		finish();
	}
	@Override
	public boolean startRequestAd() {
		// TAG gets the configured platform id, so logs show it instead of 695.
		TAG = adPlatConfig.platId + "------Oppo Native2 Splash ";
		log("广告开始");
		// Returning false means no request was started and no listener callback will follow.
		if(!OppoSdkManager.getInstance().isOppo()){
			return false;
		}
		// showMaxTime is cast to int, dropping any fraction.
		timeNumber = (int) ((SplashAdzConfig)adzConfig).showMaxTime;
		// adIdVals must hold "appId,pid"; fewer than two parts fails, and further parts are
		// ignored, e.g. "a,b,c" uses a and b.
		String[] adIds = adPlatConfig.adIdVals.split(",");
		if (adIds.length < 2){
			return false;
		}
		String appId = adIds[0];
		String pid = adIds[1]; // 广告位id
		log(" appid : " + appId);
		log(" pid : " + pid);
		
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
			return false;
		}
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}
		// Stops before any SDK call when the permissions OppoSdkManager requires are not granted.
		if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
			log( "no read phone state permission");
			return false;
		}
		// Volley queue is tied to the application object, not the activity.
		this.singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
		//初始化广告
    	((Activity)ctx).runOnUiThread(new InitAndLoadTask(this, appId, pid));

		// True only means the load was posted; the outcome arrives later through loadListener.
		return true;
	}
	
/**
 * Runs on the UI thread and carries the ids needed for SDK init and the ad load.
 */
static class InitAndLoadTask implements Runnable {
    final OppoNativeSplash owner;
    final String appId;
    final String posId;

    InitAndLoadTask(OppoNativeSplash self, String appId, String posId) {
        this.owner = self;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void run() {
        // The load starts only from the callback's onSuccess; no other callback method is
        // overridden here.
        OppoSdkManager.getInstance().init(this.owner.ctx, this.appId, new SplashInitCallback(this));
    }
}

/**
 * Bridges SDK init to the ad load, reaching the splash through the task it holds.
 */
static class SplashInitCallback implements OppoSdkManager.InitCallback {
    final InitAndLoadTask task;

    SplashInitCallback(InitAndLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        // Results go to the owner's loadListener, so onAdSuccess and onAdFailed handle this load.
        new NativeAdvanceAd(this.task.owner.ctx, this.task.posId, this.task.owner.loadListener).loadAd();
    }
}

/**
 * One countdown tick, run on the Timer thread, so it must not touch views itself.
 */
static class CountdownTask extends TimerTask {
    final OppoNativeSplash owner;
    final TextView label;
    final Timer timer;

    CountdownTask(OppoNativeSplash self, TextView textView, Timer timer) {
        this.owner = self;
        this.label = textView;
        this.timer = timer;
    }

    @Override
    public void run() {
        Context ctx = this.owner.ctx;
        // While the activity is finishing the tick does nothing; otherwise the UI work is posted
        // to the main thread.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) this.owner.ctx).runOnUiThread(new CountdownUpdater(this));
        }
    }
}

/**
 * UI-thread half of a tick: lowers the shared timeNumber and shows it.
 */
static class CountdownUpdater implements Runnable {
    final CountdownTask task;

    CountdownUpdater(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.timeNumber--;
        this.task.label.setText(String.valueOf(this.task.owner.timeNumber));
        // At zero or below, the timer is cancelled before closing so no further ticks are posted.
        if (this.task.owner.timeNumber <= 0) {
            this.task.timer.cancel();
            this.task.owner.closeAd();
        }
    }
}
}
