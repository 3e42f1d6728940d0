/*
 * Loads one native ad through the heytap mobad NativeAd API, downloads its main image (or its icon
 * when there is no image) with Volley, and builds a full-screen interstitial around it in code.
 * startRequestAd checks the comma-separated id config, initialises the SDK and starts the load.
 * adListener takes the result and queues the image download; only when the bitmap arrives does
 * initView build the views and set isRquestSuccess, which isLoaded reports. startShowAd attaches
 * the built root view to the activity and reports the impression, while closeAd and
 * onFinishClearCache detach it and clear the flag. Callbacks that arrive after isTimeOut is set or
 * after the activity finishes are dropped.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.valdarix.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.TypeUtil;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdReporter;

import java.util.List;
import java.util.Random;

//原生广告
public class OppoNativeInterstitialAd extends BaseInterstitialAd {

    public final static int ADPLAT_ID = 637;
    /**
     * Only the starting value; log() rebuilds TAG from adPlatConfig.platId on every call.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native Inters ";

    /**
     * Dimmed overlay built by initView; it stays null until the first bitmap arrives, and
     * startShowAd does nothing while it is null.
     */
    private RelativeLayout intersRootView = null;
    private VolleySingleton singleton;
    private ImageRequest iconRequest;
    private ImageRequest imageRequest;
    private NativeAd mNativeAd;
    /**
     * White square card holding the picture, texts and buttons; its id 1 anchors the close
     * button's placement rules in the root view.
     */
    private RelativeLayout imageLayout;

    private ImageView picView = null;
    /**
     * First entry of the SDK result list; supplies title and description and receives the click
     * and impression reports.
     */
    private INativeAdData mNativeData;

    /**
     * Set true only after the bitmap is downloaded and the views are built; cleared by closeAd and
     * onFinishClearCache. While it is true, late error callbacks are ignored.
     */
    private boolean isRquestSuccess = false;

    /**
     * closeAd treats null as already closed, so a second close, for example from a pending
     * post-click timer, returns without notifying again.
     */
    private Button closeButton = null;

    /**
     * Delay in seconds before the close button appears; initView re-reads it from online config,
     * defaulting to 2.
     */
    private int delay_show_closebutton = 2;

    public OppoNativeInterstitialAd(Context context, InterAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdReporter adReporter) {
        super(context, adzConfig, adPlatConfig, adReporter);
    }

    @Override
    public boolean isLoaded() {
        log( " isLoaded isRquestSuccess ： " + isRquestSuccess);
        return isRquestSuccess;
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }

        // adIdVals is expected as "appid,pid" and any further entries are ignored; "123,456" gives
        // appid "123" and pid "456". A single entry returns false without notifying a failure.
        String adIdsLine = adPlatConfig.adIdVals;
        String[] adIds = adIdsLine.split(",");
        if (adIds.length < 2) {
            return false;
        }
        final String appid = adIds[0];
        final String pid = adIds[1];

        log("appid : " + appid);
        log("pid : " + pid);


        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx must be an Activity here and in every callback, since each one casts it.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Of the early exits, only this one reports a failure through notifyRequestAdFail; the
        // others just return false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Cleared before loading so isLoaded stays false until the new bitmap is in place.
        isRquestSuccess = false;

        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        // Loading is deferred until the SDK init reports success, and only onSuccess is overridden
        // here. A true return means the request has started, and the outcome arrives later through
        // adListener.
        OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.InitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // An exception from construction or loadAd is turned into a request failure
                    // rather than propagating out of the init callback.
                    mNativeAd = new NativeAd(ctx, pid, adListener);
                    mNativeAd.loadAd();
                } catch (Exception e) {
                    AdDebugHelper.LogDByDebug( TAG + "Exception e : " + e);
                    notifyRequestAdFail(e.toString());
                }
            }

        });

        return true;
    }

    INativeAdListener adListener = new INativeAdListener() {

        @Override
        public void onAdError(NativeAdError error, INativeAdData data) {
            log( "onAdError isRquestSuccess : " + isRquestSuccess);
            // isTimeOut comes from the base class; once the request has timed out, no further
            // result is reported.
            if (isTimeOut) {
                return;
            }

            // An error arriving after an ad is already ready must not turn that success into a
            // failure.
            if (isRquestSuccess) {
                return;
            }
            String msg = " code : " + error.getCode() + " msg : " + error.getMsg();
            log(" 请求失败 msg : " + msg);

            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdFailed(NativeAdError error) {
            log( "onAdFailed isRquestSuccess : " + isRquestSuccess);
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (isRquestSuccess) {
                return;
            }
            String msg = " code : " + error.getCode() + " msg : " + error.getMsg();
            log("onAdFailed" + msg);

            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdSuccess(List<INativeAdData> list) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log( " 请求成功  ");
            // A null or empty list is reported as a failure, the same as an SDK error.
            if (list == null || list.size() == 0) {
                log( " request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }


            log( " request success");
            // Only the first ad is used, even when the SDK returns several.
            mNativeData = list.get(0);

            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();

            // The image URL wins over the icon URL; with no image files but an icon present, the
            // icon is downloaded, and with neither the request fails.
            String imgurl = null;
            if (imgFiles != null && imgFiles.size() > 0) {
                INativeAdFile imgFile = imgFiles.get(0);
                if (imgFile != null) {
                    imgurl = imgFile.getUrl();
                }
            }

            log( " 请求成功  imgurl : " + imgurl);

            String iconurl = null;
            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile iconFile = iconFiles.get(0);
                if (iconFile != null) {
                    iconurl = iconFile.getUrl();
                }
            }
            log( " 请求成功  iconurl : " + iconurl);

            String url = imgurl != null ? imgurl : iconurl;

            if (url == null || url.isEmpty()) {
                log( " url 为空");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            log( " 开始请求网络图片");

            // Width and height limits of 0 make Volley decode at full size; RGB_565 stores two
            // bytes per pixel and has no alpha.
            imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (isTimeOut) {
                        return;
                    }

                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    // The views are built before the flag is set and success is reported, so
                    // startShowAd finds intersRootView ready.
                    initView(bitmap);
                    isRquestSuccess = true;
                    notifyRequestAdSuccess();
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isTimeOut) {
                                return;
                            }
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log( " 网络图片请求失败");
                            notifyRequestAdFail(TAG + " 网络图片请求失败");
                        }
                    });
            // The result comes back on the Volley listeners above; onFinishClearCache cancels the
            // request if it is still pending.
            singleton.addToRequestQueue(imageRequest);

        }

    };

    private void initView(Bitmap bitmap) {
        log( " 网络图片请求成功");

        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Both values come from online config; a missing or unparseable value falls back to 2
        // seconds and 0, which turns the feature below off.
        delay_show_closebutton = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton"), 2);
        float show_sham_closebutton = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton"), 0f);
        log("delay_show_closebutton: " + delay_show_closebutton + " show_sham_closebutton:" + show_sham_closebutton);

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch that misses the card, so nothing reaches the
        // activity underneath while the ad is up.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The card is a square 80% of screen width, e.g. 864x864 on a 1080 px wide screen.
        SizeParams sizeParams = getLayoutParams(ctx);

        imageLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(sizeParams.width, sizeParams.height);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Ids only need to be unique among siblings: picView also uses 1 inside the card, and the
        // title uses 2, as the close button does in the root.
        imageLayout.setId(1);
        imageLayout.setBackgroundColor(Color.WHITE);
        // A tap anywhere on the card reports the click to the SDK and the listeners, then removes
        // the ad 2 seconds later, provided it has not been closed already.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mNativeData != null) {
                    log("mNativeData 调用点击");
                    mNativeData.onAdClick(v);
                }

                notifyClickAd();

                if (closeButton != null) {
                    closeButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("点击广告2秒后移除广告");
                            closeAd();
                        }
                    }, 2000);
                }
            }
        });

        if(intersRootView != null){
            intersRootView.addView(imageLayout, imageLayoutParams);
        }

        picView = new ImageView(ctx);
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);

        SizeParams picSizeParams = getPictureParams(ctx, bitmap);
        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(picSizeParams.width,
                picSizeParams.height);
        picParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        picParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Margins here and below are raw pixels, not dp.
        picParams.setMargins(0, 10, 0, 0);
        imageLayout.addView(picView, picParams);

        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());

        // Placed below picView; the description has no id and sits below the title.
        TextView titleView = new TextView(ctx);
        titleView.setId(2);
        titleView.setText(mNativeData != null ? mNativeData.getTitle() : "");
        titleView.setTextSize(24);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.BELOW, picView.getId());
        titleParams.setMargins(0, 30, 0, 10);

        imageLayout.addView(titleView, titleParams);

        TextView descView = new TextView(ctx);
        descView.setText(mNativeData != null ? mNativeData.getDesc() : "");
        descView.setTextSize(14);
        descView.setTextColor(Color.BLACK);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descParams.addRule(RelativeLayout.BELOW, titleView.getId());
        imageLayout.addView(descView, descParams);


        // Behaves like a card click but passes the button itself as the clicked view to the SDK.
        final Button installButton = new Button(ctx);
        installButton.setId(5);
        installButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mNativeData != null) {
                    log("mNativeData 调用点击");
                    mNativeData.onAdClick(installButton);
                }

                notifyClickAd();

                if (closeButton != null) {
                    closeButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("点击广告2秒后移除广告");
                            closeAd();
                        }
                    }, 2000);
                }
            }
        });
        RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        installParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        installParams.setMargins(0, 0, 0, 20);

        // The drawable lives in the host app's R class, so it is looked up by reflection;
        // getIdByName returns -1 when it cannot be found.
        int id = getIdByName(ctx, "drawable", "install_bn_normal_bg_img");
        Drawable d = ctx.getResources().getDrawable(id);
        installButton.setBackgroundDrawable(d);
        imageLayout.addView(installButton, installParams);


        TextView adLabel = new TextView(ctx);
        adLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adLabel.setTextColor(Color.rgb(180, 180, 180));
        adLabel.setTextSize(9);
        adLabel.setText("广告");
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        imageLayout.addView(adLabel, labelParams);

        // Default icon and its intrinsic size, kept when clsbtnPosition is 0 or no usable size is
        // configured.
        Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int width = closeDrawable.getIntrinsicWidth();
        int height = closeDrawable.getIntrinsicHeight();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);


        // Position 1 uses the in-card icon and position 2 the outside-card icon; any other value
        // keeps the default drawable.
        if (adPlatConfig.clsbtnPosition == 1) {
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" clsbtnSize : " + clsbtnSize);
        // The first field of clsbtnSize is the width in dp. "20" at density 3.0 gives
        // 20*3+0.5=60.5, truncated to 60 px; the height is 60 at position 1 and 96 at position 2.
        // A zero or unparseable value keeps the intrinsic size.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            String[] wh = clsbtnSize.split(",");

            try {
                double sizeDp = Double.parseDouble(wh[0]);
                log(" density : " + density);
                if (sizeDp != 0) {
                    width = (int) (sizeDp * density + 0.5);

                    if (adPlatConfig.clsbtnPosition == 2) {
                        height = (int) (width * 1.6);
                    } else {
                        height = width;
                    }

                    log(" width : " + width);
                    log(" height : " + height);

                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, height);

        // Position 2 sits just above the card's top edge; any other position overlaps the card's
        // top-right corner.
        if (adPlatConfig.clsbtnPosition == 2) {
            closeParams.addRule(RelativeLayout.ABOVE, imageLayout.getId());
        } else {
            closeParams.addRule(RelativeLayout.ALIGN_TOP, imageLayout.getId());
        }

        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, imageLayout.getId());

        closeButton = new Button(ctx);
        closeButton.setBackgroundDrawable(closeDrawable);
        closeButton.setId(2);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // Stays hidden until startShowAd's delayed runnable makes it visible.
        closeButton.setVisibility(View.GONE);

        // r is uniform in [0,10), so the config value acts in tenths: 3 means roughly three builds
        // in ten get a close button with no click handler. The ad then closes only through the
        // post-click timer or onFinishClearCache.
        if (show_sham_closebutton != 0f) {
            Random rnd = new Random();
            float r = rnd.nextFloat() * 10;
            if (r <= show_sham_closebutton) {
                log("设置虚假关闭按钮");
                closeButton.setOnClickListener(null);
                closeButton.setClickable(false);
            } else {
                log("不设置虚假关闭按钮");
            }
        }

        if(intersRootView != null){
            intersRootView.addView(closeButton, closeParams);
        }
    }

    /**
     * Hides and detaches the overlay, notifies a close at most once, and clears the loaded flag so
     * isLoaded turns false.
     */
    private void closeAd() {
        if (closeButton == null) {
            return;
        }
        if(intersRootView != null){
            intersRootView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
        closeButton = null;
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Searches the nested classes of <package>.R for one whose simple name equals type, then reads
     * the named static int field. Any failure, including a missing class or field, returns -1.
     */
    public static int getIdByName(Context context, String type, String name) {
        int id = -1;
        try {
            String packname = context.getPackageName();
            Class[] classes = Class.forName(packname + ".R").getClasses();
            Class wanted = null;
            for (int i = 0; i < classes.length; i++) {
                // Nested class names have the form "com.app.R$drawable", so the part after '$' is
                // the resource type.
                String clzzname = classes[i].getName().split("\\$")[1];

                if (clzzname.equals(type)) {
                    wanted = classes[i];
                    break;
                }
            }
            if (wanted != null) {
                id = wanted.getField(name).getInt(wanted);
            }
        } catch (Exception e) {
            AdDebugHelper.LogDByDebug(name + " is not exits");
        }
        return id;
    }


    /**
     * Does nothing unless initView has built the overlay and a bitmap request has succeeded.
     */
    @Override
    public void startShowAd() {

        if (ctx == null) {
            return;
        }

        Activity aty = (Activity) ctx;
        if (aty == null || aty.isFinishing()) {
            return;
        }

        if (intersRootView == null) {
            return;
        }

        // Hides the banner so it does not show together with the interstitial.
        new DbtBannerAd().hideBanner(ctx);

        if (isRquestSuccess) {
            AdDebugHelper.LogDByDebug(TAG + " 展示广告");
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            // A view that already has a parent cannot be added again, so any earlier attachment is
            // removed first.
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
            aty.addContentView(intersRootView, adParams);

            if (mNativeData != null) {
                log("mNativeData 调用曝光");
                // The impression is reported with the picture view; the close button then appears
                // after the configured delay, e.g. 2 s becomes 2000 ms.
                mNativeData.onAdShow(picView);
                if (closeButton != null) {
                    closeButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the ad may have been closed during the delay.
                            if (closeButton != null) {
                                log(" 关闭按钮显示");
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }, delay_show_closebutton * 1000);
                }
            }

            notifyShowAd();
        }

    }

    /**
     * Empties and detaches the overlay so it cannot be shown again with stale content, destroys
     * the SDK ad, and cancels pending downloads so their callbacks do not build views later.
     */
    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if(intersRootView != null){
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }

        if (adListener != null) {
            adListener = null;
        }


        if (mNativeAd != null) {
            mNativeAd.destroyAd();
        }

        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (iconRequest != null) {
            iconRequest.cancel();
        }
    }


    /**
     * Delegates to the base class's finish().
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public int getShowOutTime() {
        // Display timeout of 4000 ms.
        return 4 * 1000;
    }

    /**
     * TAG is rebuilt from the configured platId each time, so log lines carry the platform
     * actually in use rather than ADPLAT_ID.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Oppo Native Inters ";
        AdDebugHelper.LogDByDebug( TAG + msg);

    }

    /**
     * Pixel width and height pair returned by the two size helpers.
     */
    class SizeParams {
        public int width;
        public int height;
    }

    private SizeParams getLayoutParams(Context appContext) {
        float side = BaseActivityHelper.getScreenWidth(appContext) * 0.8F;

        SizeParams sizeParam = new SizeParams();
        sizeParam.height = (int) side;
        sizeParam.width = (int) side;

        return sizeParam;
    }


    /**
     * Fits the bitmap into a box 80% of screen width wide and 40% tall while keeping its aspect
     * ratio, using the smaller of the two scale factors, and enlarges small images too. On a 1000
     * px screen the box is 800x400: a 1200x600 bitmap scales by 0.667 to 800x400, and a 400x400
     * bitmap gets min(2, 1) = 1 and stays 400x400.
     */
    private SizeParams getPictureParams(Context appContext, Bitmap bitmap) {
        float wScreen80 = BaseActivityHelper.getScreenWidth(appContext) * 0.8F;
        float h40 = BaseActivityHelper.getScreenWidth(appContext) * 0.4F;
        float bWidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();
        float p;
        if ((wScreen80 / bWidth) < (h40 / bHeight)) {
            p = wScreen80 / bWidth;
        } else {
            p = h40 / bHeight;
        }
        SizeParams sizeParam = new SizeParams();
        sizeParam.width = (int) (bWidth * p);
        sizeParam.height = (int) (bHeight * p);

        return sizeParam;
    }

}
