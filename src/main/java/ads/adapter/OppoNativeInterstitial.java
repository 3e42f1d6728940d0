/*
 * Loads one native ad through the HeyTap mobile ads SDK, downloads its picture with Volley and
 * builds a dimmed full-screen interstitial from it. startRequestAd checks the id config and posts
 * SdkInitRunnable to the UI thread. After the SDK initializes, SdkInitCallback starts a
 * NativeAdvanceAd load that reports to loadListener. loadListener fetches the first ad's image,
 * and on arrival initView builds the views and isRquestSuccess turns true; startShowAd then
 * attaches the overlay to the activity. AdInteractListener reveals the close button after a delay
 * and closes the ad two seconds after a click, and closeAd and onFinishClearCache detach the
 * overlay and clear the ready flag.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.valdarix.ad.DbtBannerAd;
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
import com.weltaria.common.utils.TypeUtil;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdReporter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 自渲染广告类型
 */
public class OppoNativeInterstitial extends BaseInterstitialAd{
	/**
	 * Root overlay built by initView; startShowAd attaches it to the activity, and closeAd and
	 * onFinishClearCache detach it again.
	 */
	private RelativeLayout intersRootView = null;
	private RelativeLayout imageLayout ;
	private ImageView picView = null;//图片
	/**
	 * Becomes true only after the image has arrived and initView has run. It is cleared by a new
	 * request, closeAd and onFinishClearCache, and it is what isLoaded reports.
	 */
	private boolean isRquestSuccess = false;
	/**
	 * First ad of the last successful load; initView reads its title and description and binds it
	 * to the container.
	 */
	private INativeAdvanceData mNativeData;//泛化数据
	private VolleySingleton singleton;
    public final static int ADPLAT_ID = 695;
	/**
	 * Static, so every instance logs with the platform id of whichever instance most recently
	 * started a request.
	 */
	private static String TAG = ADPLAT_ID+"------Oppo Native2 Inters ";
	
	public OppoNativeInterstitial(Context context, InterAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdReporter adsListener) {
		super(context, adzConfig, adPlatConfig, adsListener);
	}

	@Override
	public boolean startRequestAd() {
		TAG = adPlatConfig.platId +"------Oppo Native2 Inters ";

        log("广告开始");
        // When the manager reports isOppo false, the request is declined without a failure
        // notification.
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }

        // appid, pid
        String ids[] = adPlatConfig.adIdVals.split(",");
        if(ids.length <2){	
        	return false;
        }
        
        String appId = ids[0];
        String pid = ids[1];
        log("appid : "+appId);
        log("pid : "+pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // The cast requires ctx to be an Activity; any other Context throws ClassCastException
        // here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Of the early exits, only the missing permission reports notifyRequestAdFail; the others
        // just return false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }
        
        // Cleared before the new load so isLoaded cannot report an ad left over from an earlier
        // request.
        isRquestSuccess = false;
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        ((Activity)ctx).runOnUiThread(new SdkInitRunnable(this, appId, pid));
		return true;
	}

	final void log(String msg) {
		AdDebugHelper.LogDByDebug(TAG+msg);
	}

	INativeAdvanceLoadListener loadListener = new INativeAdvanceLoadListener() {
		@Override
		public void onAdSuccess(List<INativeAdvanceData> list) {
			// Results arriving after the timeout or after the activity began finishing are dropped
			// without any notification.
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
            } else {
                log(" request success");
                // Only the first ad in the list is used; the rest are ignored.
                mNativeData = list.get(0);
                if (!mNativeData.isAdValid()) {
                    notifyRequestAdFail(TAG + " request failed");
                    return;
                }
                
                String imgurl = null;
                List<INativeAdFile> picUrlList = mNativeData.getImgFiles();
                if (picUrlList != null && picUrlList.size() > 0) {
                	INativeAdFile nativePicFile = picUrlList.get(0);
                	if (nativePicFile != null) {
                		imgurl = nativePicFile.getUrl();
					}
				}

                log(" 请求成功  imgurl : "+imgurl);
                
                String iconurl = null;
                List<INativeAdFile> iconList = mNativeData.getIconFiles();
                if (iconList != null && iconList.size() > 0) {
                	INativeAdFile nativeIconFile = iconList.get(0);
                	if (nativeIconFile != null) {
                	  	iconurl = nativeIconFile.getUrl();
					}
				}
                
                log(" 请求成功  iconurl : "+iconurl);

                // The picture is preferred and the icon is the fallback only when no picture URL
                // was found. An empty picture URL is not replaced, so with imgurl "" and an icon
                // present the request still fails below.
                if (imgurl == null) {
                	imgurl = iconurl;
				}
                if (imgurl == null || imgurl.isEmpty()) {
                	log(" url 为空");
                	notifyRequestAdFail(TAG + " request failed");
				}
                else {
                	log(" 开始请求网络图片");
                	// Volley treats max width and height 0 as no downscaling, and RGB_565 decodes
                	// without alpha. The listeners run on the main thread, which initView needs.
                	ImageRequest imgRequest = new ImageRequest(imgurl,
                			new Response.Listener<Bitmap>() {
                				@Override
                				public void onResponse(Bitmap response) {
                					if(isTimeOut || ctx==null || ((Activity)ctx).isFinishing()){
                						return;
                					}
                					// initView runs before the flag is set, so isLoaded can only
                					// be true once the overlay views exist.
                					initView(response);
                					isRquestSuccess = true;
                					notifyRequestAdSuccess();
                				}
                			}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                			new Response.ErrorListener() {
                				@Override
                				public void onErrorResponse(VolleyError error) {
                					if(isTimeOut || ctx==null || ((Activity)ctx).isFinishing()){
                    					return;
                					}
                					log(" 网络图片请求失败");
                					notifyRequestAdFail(TAG
                							+ " 网络图片请求失败");
                				}
                			});
                	singleton.addToRequestQueue(imgRequest);
                }
            }
		}

	 	@Override
        public void onAdFailed(int i, String s) {
            log("onAdFailed isRquestSuccess : "+isRquestSuccess);
            // Once an ad is ready, a later SDK failure is ignored so it cannot undo a success
            // already reported.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing() || isRquestSuccess) {
				return;
			}
            String errorMsg = " code : " + i + " msg : " + s;
            log("onAdFailed"+errorMsg);
            notifyRequestAdFail(errorMsg);
        }

	};
	
	/**
	 * Scales the bitmap, keeping its aspect ratio, to fit a box 0.8 screen widths wide and 0.4
	 * high. With a 1000 px screen, 600x400 gives scaleW 1.33 and scaleH 1.0, so the size stays
	 * 600x400; 1200x300 gives scale 0.667, so it becomes 800x200.
	 */
	private LayoutSize getPictureParams(Context context, Bitmap bitmap) {
		float screenWidth = BaseActivityHelper.getScreenWidth(context);
		float bitMapWidth = bitmap.getWidth();
        float bitMapHeight = bitmap.getHeight();
		float scaleW = screenWidth * 0.8f / bitMapWidth;
		float scaleH = screenWidth * 0.4f / bitMapHeight;
		float scale = 0;
		if (scaleW < scaleH)
			scale = scaleW;
		else
			scale = scaleH;
		LayoutSize layoutSize = new LayoutSize();
		layoutSize.width = (int) (bitMapWidth * scale);
		layoutSize.height = (int) (bitMapHeight * scale);
		return layoutSize;
	}
	
	/**
	 * Square of 0.8 screen widths; initView uses only its width, since the height comes from the
	 * picture.
	 */
	private LayoutSize getLayoutParams(Context context) {
		float screenWidth = BaseActivityHelper.getScreenWidth(context);
		LayoutSize layoutSize = new LayoutSize();
		layoutSize.width = (int) (screenWidth * 0.8f);
		layoutSize.height = (int) (screenWidth * 0.8f);
		return layoutSize;
	}
	
	private void initView(Bitmap bitmap) {
		log(" 网络图片请求成功");
		if (mNativeData == null || ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}

		// The dark background plus a touch listener that always returns true makes the overlay
		// swallow every touch, so nothing behind it reacts.
		intersRootView = new RelativeLayout(ctx);
		intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
		intersRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		LayoutSize pictureLayoutSize = getPictureParams(ctx, bitmap);
		LayoutSize rootLayoutSize = getLayoutParams(ctx);
		
		// SDK container that bindToView attaches the ad to. Its id 1001 anchors the close button's
		// RelativeLayout rules.
		NativeAdvanceContainer album_frame = new NativeAdvanceContainer(ctx);
		album_frame.setId(1001);

		imageLayout = new RelativeLayout(ctx);
		imageLayout.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		album_frame.addView(imageLayout, imageParams);
		
		// Card height is the scaled picture height plus 150 dp for the title, description, install
		// image and label.
		LayoutParams rootParams = new RelativeLayout.LayoutParams(rootLayoutSize.width, pictureLayoutSize.height + CommonUtil.dip2px(ctx, 150));
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		intersRootView.addView(album_frame, rootParams);

		picView = new ImageView(ctx);
		// Ids 1, 2, 3 and 5 exist so that the BELOW rules can chain picture, title, description
		// and install image inside imageLayout; margins are raw pixels.
		picView.setId(1);
		picView.setScaleType(ImageView.ScaleType.FIT_XY);
		picView.setImageBitmap(bitmap);
		LayoutParams picParams = new LayoutParams(pictureLayoutSize.width,
				 pictureLayoutSize.height);
		picParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		picParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		picParams.setMargins(0, 10, 0, 0);
		imageLayout.addView(picView, picParams);

		AdDebugHelper.LogDByDebug(TAG+" request success mNativeData.getTitle() : "+mNativeData.getTitle());
		AdDebugHelper.LogDByDebug(TAG+" request success mNativeData.getDesc() : "+mNativeData.getDesc());

		TextView textView = new TextView(ctx);
		textView.setId(2);
		textView.setText(mNativeData != null ?mNativeData.getTitle():"");
		textView.setTextSize(24);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(Color.BLACK);
		
		LayoutParams textParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.BELOW, picView.getId());
		textParams.setMargins(0, 30, 0, 10);
		imageLayout.addView(textView, textParams);


		TextView detail = new TextView(ctx);
		detail.setId(3);
		detail.setText(mNativeData != null ?mNativeData.getDesc():"");
		detail.setTextSize(14);
		detail.setSingleLine();
		detail.setEllipsize(TextUtils.TruncateAt.END);
		detail.setTextColor(Color.BLACK);
		
		LayoutParams detailParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		detailParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		detailParams.addRule(RelativeLayout.BELOW, textView.getId());
		imageLayout.addView(detail, detailParams);
		
		ImageView download = new ImageView(ctx);
		download.setId(5);
		download.setClickable(false);
		LayoutParams downloadParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		downloadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		downloadParams.addRule(RelativeLayout.BELOW, detail.getId());
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		downloadParams.setMargins(0, 0, 0, 20);
		// The drawable is looked up by name in the host app's R class; it must exist there for
		// getDrawable to succeed.
		int downloadId = getIdByName(ctx, "drawable", "install_bn_normal_bg_img");
		download.setImageDrawable(ctx.getResources().getDrawable(downloadId));
		imageLayout.addView(download, downloadParams);
		
		TextView ad = new TextView(ctx);
		ad.setBackgroundColor(Color.argb(180, 30, 30, 30));
		ad.setTextColor(Color.rgb(180, 180, 180));
		ad.setTextSize(9);
		ad.setText("广告");
		
		LayoutParams adParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		adParams.setMargins(0, 0, 0, 0);
		imageLayout.addView(ad, adParams);

		// The default close icon's intrinsic size is used unless clsbtnSize overrides it below.
		Drawable close = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
		int close_w = close.getIntrinsicWidth();
		int close_h = close.getIntrinsicHeight();
		
		//获取屏幕分辨率参数
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);	
		wm.getDefaultDisplay().getMetrics(dm);
		
		float density = dm.density;
		
		log(" adPlatConfig.clsbtnPosition : "+adPlatConfig.clsbtnPosition);
		// Position 1 keeps the default icon and 2 switches to the outside variant. Any other value
		// keeps the default icon and its intrinsic size.
		if (1 == adPlatConfig.clsbtnPosition) {
			close = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
		}
		else if (2 == adPlatConfig.clsbtnPosition) {
			close = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
		}
		
		//1显示在正方形内，2显示在正方形外
		String clsbtnSize = adPlatConfig.clsbtnSize;
		log(" clsbtnSize : "+clsbtnSize);
		// The first comma field of clsbtnSize is a size in dp. For example, "20" at density 3
		// gives close_w (int)60.5 = 60, and close_h 96 for position 2 or 60 otherwise. A value of
		// 0 keeps the intrinsic size, and a non-number, including "", is logged and ignored.
		if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
	        try {
				String[] clsbtnSizeArgs = clsbtnSize.split(",");
				double sizeDp = Double.parseDouble(clsbtnSizeArgs[0]);
				log(" density : "+density);
				if (sizeDp != 0) {
					close_w = (int) (sizeDp * density + 0.5);
					if (adPlatConfig.clsbtnPosition == 2) {
						close_h = (int) (close_w * 1.6);
					}
					else {
						close_h = close_w;
					}
					log(" width : "+close_w);
					log(" height : "+close_h);
				}
			} catch (NumberFormatException e) {
				log(" parseDouble failed"+e);
			}
		}
		
		LayoutParams closeParams = new LayoutParams(close_w, close_h);
		// Position 2 places the button just above the card; otherwise it overlaps the card's top
		// edge. Both are right-aligned with the card.
		if (adPlatConfig.clsbtnPosition == 2) {
			closeParams.addRule(RelativeLayout.ABOVE, album_frame.getId());
		}
		else {
			closeParams.addRule(RelativeLayout.ALIGN_TOP, album_frame.getId());
		}
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, album_frame.getId());
		
		// Online config values: the button reveal delay in seconds defaults to 2, and
		// show_sham_closebutton, on a 0 to 10 scale, defaults to 0.
		int delay_show_closebutton = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton"), 2);
		float show_sham_closebutton = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton"), 0f);
		log("delay_show_closebutton: "+ delay_show_closebutton + " show_sham_closebutton:" +show_sham_closebutton);
		
		Button btn = new Button(ctx);
		btn.setBackgroundDrawable(close);
		btn.setId(2);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				closeAd();	
			}
		});
		
		// Hidden at first; ShowButtonRunnable makes it visible after the ad reports onShow.
		btn.setVisibility(View.GONE);
		// Random value in [0,10); when it is at most show_sham_closebutton, the button loses its
		// listener and clickability. For example, 3 applies this on roughly 30% of shows, and 10
		// or more on every show.
		if (show_sham_closebutton!=0) {
			//产生0-10的浮点数
			float random = (new Random()).nextFloat() * 10;
			if(random <= show_sham_closebutton ) {
				log("设置虚假关闭按钮");
				btn.setOnClickListener(null);
				btn.setClickable(false);
			} else {
				log("不设置虚假关闭按钮");
			}
		}
		
		
		if (null != intersRootView) {
			intersRootView.addView(btn, closeParams);
		}
		
		// The listener gets the close button and its delay. album_frame is the only view
		// registered as clickable for the ad.
		mNativeData.setInteractListener(new AdInteractListener(this, btn, delay_show_closebutton));
		List<View> clickList = new ArrayList<View>();
		clickList.add(album_frame);
		mNativeData.bindToView(ctx, album_frame, clickList);  
	}

	/**
	 * Scans the nested classes of the app's R for one whose name after '$' equals className, then
	 * reads resName as a static int field. Returns -1 when no nested class matches or when any
	 * step throws.
	 */
	@SuppressWarnings("rawtypes")
	public static int getIdByName(Context context, String className,
			String resName) {
		Class r = null;
		int id = -1;
		try {
			Class[] classes = Class.forName(
					context.getPackageName() + ".R").getClasses();
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1]
						.equals(className)) {
					r = classes[i];
					break;
				}
			}
			if (r != null) {
				Field f = r.getField(resName);
				id = f.getInt(r);
			}
		} catch (Exception e) {
			AdDebugHelper.LogDByDebug(resName+" is not exits");
			id = -1;
		}
		return id;
	}
	
	/**
	 * Reached from the close button and from CloseDelayRunnable. It notifies on every call, and
	 * clearing the flag means a new request is needed before isLoaded is true again.
	 */
	final void closeAd() {
		if(intersRootView != null){
			intersRootView.setVisibility(View.GONE);
			ViewGroup parentViewGroup = (ViewGroup) intersRootView.getParent();
			if (null != parentViewGroup) {
				parentViewGroup.removeView(intersRootView);
			}
		}
		notifyCloseAd();
		isRquestSuccess = false;
	}

	@Override
	public boolean isLoaded() {
		log(" isLoaded isRquestSuccess ： "+isRquestSuccess);
		return isRquestSuccess;
	}

	/**
	 * Shows nothing unless initView has built the overlay and the ready flag is set.
	 */
	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}

		if (intersRootView == null) {
			return;
		}

		// The banner is hidden before the interstitial is shown.
		new DbtBannerAd().hideBanner(ctx);

		if (isRquestSuccess) {
			AdDebugHelper.LogDByDebug(TAG + " 展示广告");
			android.widget.RelativeLayout.LayoutParams mLayoutParams = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ViewGroup parentViewGroup = (ViewGroup) intersRootView
					.getParent();
			// A view can have only one parent, so any earlier attachment is removed before
			// addContentView, which would otherwise throw IllegalStateException.
			if (null != parentViewGroup) {
				parentViewGroup.removeView(intersRootView);
			}
			((Activity)ctx).addContentView(intersRootView,
					mLayoutParams);
		}	
	}

	/**
	 * Timeout handling is delegated to finish from the base class.
	 */
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	class LayoutSize {
		public int width;
		public int height;
	}

	@Override
	public int getShowOutTime() {
		// Display timeout is 4000 ms.
		return 4*1000;
	}

	/**
	 * Empties and detaches the overlay and drops the load listener, so a late SDK callback no
	 * longer reaches this instance.
	 */
	@Override
	public void onFinishClearCache() {
	     isRquestSuccess = false;
	     if(intersRootView != null){
	    	    intersRootView.removeAllViews();
	  			ViewGroup parentViewGroup = (ViewGroup) intersRootView.getParent();
	  			if (null != parentViewGroup) {
	  				parentViewGroup.removeView(intersRootView);
	  			}
	    }
		if(loadListener != null){
			loadListener = null;
		}
	}
	
/**
 * Carries the parsed ids onto the UI thread, where the SDK is initialized with the owner's
 * context.
 */
static class SdkInitRunnable implements Runnable {
    final OppoNativeInterstitial owner;
    final String appId;
    final String pid;

    SdkInitRunnable(OppoNativeInterstitial owner, String appId, String pid) {
        this.owner = owner;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(owner.ctx, appId, new SdkInitCallback(this));
    }
}

static class SdkInitCallback implements OppoSdkManager.InitCallback {
    final SdkInitRunnable initRunnable;

    SdkInitCallback(SdkInitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    @Override
    public void onSuccess() {
        // Reads owner.loadListener when init succeeds, not when the request started.
        new NativeAdvanceAd(initRunnable.owner.ctx, initRunnable.pid, initRunnable.owner.loadListener).loadAd();
    }
}

static class AdInteractListener implements INativeAdvanceInteractListener{
    final OppoNativeInterstitial owner;
    final Button button;
    final int delaySeconds;

    AdInteractListener(OppoNativeInterstitial owner, Button button, int delaySeconds){
        this.owner = owner;
        this.button = button;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void onClick() {
        owner.log(" setInteractListener  onClick : ");
        // 调用父类的广告点击方法
        owner.notifyClickAd();
        if(button != null){
            // A click reports the ad click and then closes the ad after 2000 ms.
            button.postDelayed(new CloseDelayRunnable(this), 2000);
        }
    }

    @Override
    public void onError(int i, String s) {
        owner.log(" setInteractListener  onError i : " + i + " s : " + s);
    }

    @Override
    public void onShow() {
        owner.log(" setInteractListener  onShow : ");
        if(button != null){
            // The delay is in seconds from online config; the default 2 becomes 2000 ms. The delay
            // is counted from the SDK's show callback.
            button.postDelayed(new ShowButtonRunnable(this), delaySeconds*1000);
        }
        // 调用父类的广告展示方法
        owner.notifyShowAd();
    }
}

static class CloseDelayRunnable implements Runnable {
    final AdInteractListener listener;

    CloseDelayRunnable(AdInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs on the close button's thread via postDelayed and closes the overlay through the
        // owner.
        listener.owner.log("点击广告2秒后移除广告");
        listener.owner.closeAd();
    }
}

static class ShowButtonRunnable implements Runnable {
    final AdInteractListener listener;

    ShowButtonRunnable(AdInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only reveals the button; whether it is clickable was decided in initView.
        if(listener.button != null){
            listener.owner.log(" 关闭按钮显示");
            listener.button.setVisibility(View.VISIBLE);
        }
    }
}
}
