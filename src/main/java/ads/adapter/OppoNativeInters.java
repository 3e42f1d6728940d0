/*
 * Adapts a native ad SDK's native ad into a full-screen interstitial whose layout is built in
 * code. startRequestAd checks the channel, the "appId,pid" setting, the Activity and the
 * permissions. It then posts InitTask to the UI thread, which creates the Handler and initialises
 * OppoSdkManager; InitSuccessCallback then starts a NativeAdvanceAd load that reports to
 * loadListener. loadListener takes the first returned ad and, unless it is a video creative,
 * downloads its image with Volley before initView builds the overlay and isRquestSuccess is set
 * for isLoaded. startShowAd attaches the prepared overlay to the Activity, and closeAd or
 * onFinishClearCache detach it and release the ad data.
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
import android.view.ViewParent;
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

public class OppoNativeInters extends BaseInterstitialAd {
    //OPPO
    private static String TAG = "765------Oppo Native2 New3 Inters ";
    public static final int ADPLAT_ID = 765;

    /**
     * Full-screen overlay built by initView; it stays null until a load succeeds, and startShowAd
     * does nothing while it is null.
     */
    private RelativeLayout intersRootView = null;
    /**
     * First ad of the last successful load; closeAd and onFinishClearCache release and clear it.
     */
    private INativeAdvanceData mNativeData;
    /**
     * Downloaded image for non-video creatives; it is set before initView runs on that path, and
     * initView reads it only when isVideo is false.
     */
    private Bitmap mImgBitmap;
    /**
     * Set in onAdSuccess from the creative type before initView, which picks a MediaView or an
     * ImageView from it.
     */
    private boolean isVideo = false;

    /**
     * Frame behind the action button text; startShowAd pulses it when the online animation switch
     * is on.
     */
    private FrameLayout action;
    /**
     * Close button; initView adds it hidden, and startShowAd reveals it after the configured
     * delay.
     */
    private ImageView closeImg;
    /**
     * Load flag returned by isLoaded; it is cleared at each new request, on close and on cache
     * clear.
     */
    private boolean isRquestSuccess = false;
    private VolleySingleton singleton;
    /**
     * Created by InitTask on the UI thread; startShowAd posts the close-button reveal to it, so a
     * request must have run InitTask before a show.
     */
    Handler mHander;

    public OppoNativeInters(Context context, InterAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdReporter reporter) {
        super(context, adzConfig, adPlatConfig, reporter);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "------Oppo Native2 New3 Inters ";

        log("广告开始");

        //渠道判断
        if (!OppoSdkManager.getInstance().isOppo()) {
            // This check and the ones before the permission check return false without notifying a
            // failure; only the permission check reports one.
            return false;
        }

        // adIdVals must hold at least "appId,pid"; e.g. "1001,2002" gives appId 1001 and pid 2002.
        // A single value with no comma returns false, and fields after the second are ignored.
        String[] adInfos = adPlatConfig.adIdVals.split(",");
        if (adInfos.length < 2) {
            return false;
        }
        String appId = adInfos[0];
        String pid = adInfos[1];

        log("appid : " + appId);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //OPPO相关SDK获取读取手机状态权限
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Cleared before the new load, so isLoaded reports false until this request's ad is built.
        isRquestSuccess = false;

        // Volley queue that onAdSuccess uses for the image download.
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        // 初始化Oppo管理
        ((Activity)ctx).runOnUiThread(new InitTask(this, appId, pid));

        // True only means the load was started; the outcome arrives later through loadListener,
        // after SDK initialisation on the UI thread.
        return true;
    }

    @Override
    public void startShowAd() {
        Activity activity = (Activity) ctx;
        // Nothing is shown until initView has built the overlay.
        if (null == activity || activity.isFinishing() || intersRootView == null) {
            return;
        }

        //隐藏底部
        new DbtBannerAd().hideBanner(ctx);
        //打开
        if (isRquestSuccess) {
            // The banner is hidden even when no ad is ready, but the overlay is added only for a
            // built ad.
            AdDebugHelper.LogDByDebug(TAG + " 展示广告");
            // The overlay fills the Activity's content area.
            RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Detached from any earlier parent first, since a View that already has a parent
            // cannot be added again by addContentView.
            ViewParent parent = intersRootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(intersRootView);
            }

            activity.addContentView(intersRootView, wlp);

            //关闭按钮
            int showDelayTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_three"), 0);
            // The delay is an online setting in seconds, default 0; e.g. 3 posts the reveal after
            // 3000 ms, and 0 still goes through the handler instead of showing the button at once.
            mHander.postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeImg.setVisibility(View.VISIBLE);
                }
            }, showDelayTime * 1000);
            //底部
            int canAnim = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_three"), 0);
            // A nonzero online switch pulses the button frame from full size to half and back on
            // both axes. Each run lasts 2000 ms and repeats 200 times, so the pulse stops after
            // 201 runs, about 402 seconds.
            if (canAnim != 0) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(action, "scaleY",
                        1.0f, 0.5f, 1.0f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(action, "scaleX",
                        1.0f, 0.5f, 1.0f);

                animator1.setDuration(2000);
                animator1.setRepeatCount(200);
                animator1.setRepeatMode(ValueAnimator.REVERSE);
                animator1.start();


                animator2.setDuration(2000);
                animator2.setRepeatCount(200);
                animator2.setRepeatMode(ValueAnimator.REVERSE);
                animator2.start();
            }
        }
    }

    /**
     * Runs from the close button: it hides and detaches the overlay, releases the ad data and
     * tells the base class the ad closed. It then clears isRquestSuccess, so the same overlay is
     * no longer reported as loaded.
     */
    private void closeAd() {
        if (intersRootView != null) {
            intersRootView.setVisibility(View.GONE);
            ViewParent parent = intersRootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(intersRootView);
            }
        }

        if (null != mNativeData) {
            mNativeData.release();
            mNativeData = null;
        }
        notifyCloseAd();

        isRquestSuccess = false;
    }

    // Setup view elements
    private void initView() {
        // Builds the overlay for mNativeData; callers set isVideo first and, for images,
        // mImgBitmap. It builds nothing when the ad is missing or the Activity is finishing.
        log(" 请求成功");

        if (mNativeData == null || null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }

        intersRootView = new RelativeLayout(ctx);


        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30)); // 透明灰色
        // Consuming every touch keeps taps on the dimmed backdrop from reaching the Activity
        // underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不做处理
                return true;
            }
        });


        // OPPO广告容器
        float baseScreenWidth = 1080.0F;
        // Every size and margin below is a value in a 1080-wide reference layout, scaled by
        // deviceScreenWidth / 1080.
        int deviceScreenWidth = BaseActivityHelper.getScreenWidth(ctx);

        Drawable containerDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_container"));
        // The 1080 factors cancel, so the container is as wide as the screen and keeps the
        // drawable's aspect ratio; e.g. a 720x1100 drawable on a 1080 screen gives 1080x1650.
        float Container_scale = deviceScreenWidth * baseScreenWidth / baseScreenWidth / containerDrawable.getIntrinsicWidth();

        LayoutSize containerSize = new LayoutSize();
        containerSize.width = (int) (containerDrawable.getIntrinsicWidth() * Container_scale);
        containerSize.height = (int) (containerDrawable.getIntrinsicHeight() * Container_scale);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerSize.width, containerSize.height);

        // The top margin is 30 reference pixels, which is 20 on a 720 screen.
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//相对与父的居中
        int Container_top = (int) (deviceScreenWidth * 30 / baseScreenWidth);
        containerParams.setMargins(0, Container_top, 0, 0);


        NativeAdvanceContainer container = new NativeAdvanceContainer(ctx);
        container.setBackground(containerDrawable);
        intersRootView.addView(container, containerParams);


        // OPPO广告容器上
        Drawable topDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_top"));
        LayoutSize topSize = new LayoutSize();
        // The top strip is scaled to 994 reference pixels wide and placed 224 below the container
        // top; on a 720 screen that is 662 wide and 149 down after truncation.
        float top_scale = deviceScreenWidth * 994 / baseScreenWidth / topDrawable.getIntrinsicWidth();

        topSize.width = (int) (topDrawable.getIntrinsicWidth() * top_scale);
        topSize.height = (int) (topDrawable.getIntrinsicHeight() * top_scale);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(topSize.width, topSize.height);
        topParams.gravity = Gravity.CENTER | Gravity.TOP;
        int top_top = (int) (deviceScreenWidth * 224 / baseScreenWidth);
        topParams.setMargins(0, top_top, 0, 0);


        FrameLayout topLayout = new FrameLayout(ctx);
        topLayout.setBackground(topDrawable);
        container.addView(topLayout, topParams);


        //标题
        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        String title = "游戏使人快乐";
        // Falls back to the default title when the ad has none. A title of 7 or more characters is
        // cut to its first 6.
        if (mNativeData.getTitle() != null) {
            title = mNativeData.getTitle();
            if (title.length() > 6) {
                title = title.substring(0, 6);
            }
        }
        //标题
        TextView textView = new TextView(ctx);
        // Single line with an end ellipsis, so a title that still overflows the strip is cut with
        // an ellipsis.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(title);
        textView.setTextSize(42);
        textView.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        // The title is centred in the top strip and lifted by a 40 reference pixel bottom margin.
        int topview_bottom = (int) (deviceScreenWidth * 40 / baseScreenWidth);
        textParams.setMargins(0, 0, 0, topview_bottom);
        topLayout.addView(textView, textParams);


        // OPPO广告容器中间
        Drawable adbackDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_adback"));

        LayoutSize adbackSize = new LayoutSize();
        // The media backdrop is 800 reference pixels wide and 555 below the container top; it
        // holds the video or image and the ad tag.
        float adback_scale = deviceScreenWidth * 800 / baseScreenWidth / adbackDrawable.getIntrinsicWidth();

        adbackSize.width = (int) (adbackDrawable.getIntrinsicWidth() * adback_scale);
        adbackSize.height = (int) (adbackDrawable.getIntrinsicHeight() * adback_scale);

        FrameLayout.LayoutParams adbackParams = new FrameLayout.LayoutParams(adbackSize.width, adbackSize.height);
        adbackParams.gravity = Gravity.CENTER_HORIZONTAL;
        int adback_top = (int) (deviceScreenWidth * 555 / baseScreenWidth);
        adbackParams.setMargins(0, adback_top, 0, 0);


        FrameLayout adbackLayout = new FrameLayout(ctx);
        adbackLayout.setBackground(adbackDrawable);
        container.addView(adbackLayout, adbackParams);


        LayoutSize sSize = new LayoutSize();
        MediaView videoView = null;
        //视频或者图片
        if (isVideo) {

            // Video width is 790 reference pixels, and integer division fixes the height at 16:9;
            // on a 1080 screen that is 790x444.
            float video_scale = deviceScreenWidth * 790 / baseScreenWidth;
            sSize.width = (int) (video_scale);
            sSize.height = sSize.width * 9 / 16;

            log("视频控件宽高 :" + sSize.width + "   " + sSize.height);

            videoView = new MediaView(ctx);

            FrameLayout.LayoutParams videoViewParams = new FrameLayout.LayoutParams(sSize.width, sSize.height);
            videoViewParams.gravity = Gravity.CENTER;

            adbackLayout.addView(videoView, videoViewParams);

        } else {
            // The image path sets mImgBitmap before calling initView, so it is non-null here.
            float bitmapWidth = mImgBitmap.getWidth();
            float bitmapHeight = mImgBitmap.getHeight();
            float Width_scale = deviceScreenWidth * 790 / baseScreenWidth / bitmapWidth;
            float Height_scale = deviceScreenWidth * 592 / baseScreenWidth / bitmapHeight;
            // The smaller scale fits the image inside a 790x592 reference box and keeps its aspect
            // ratio. E.g. a 1280x720 image on a 1080 screen gives scales 0.617 and 0.822, so it
            // becomes 790x444.
            float scale = Width_scale < Height_scale ? Width_scale : Height_scale;

            sSize.width = (int) (bitmapWidth * scale);
            sSize.height = (int) (bitmapHeight * scale);

            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(sSize.width, sSize.height);
            imgParams.gravity = Gravity.CENTER;


            //图片组件
            ImageView adImg = new ImageView(ctx);
            adImg.setImageBitmap(mImgBitmap); // 媒体素材
            adbackLayout.addView(adImg, imgParams);
        }


        //广告提示
        TextView adTips = new TextView(ctx);
        adTips.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTips.setTextColor(Color.rgb(180, 180, 180));
        adTips.setTextSize(9);
        adTips.setText("广告");
        FrameLayout.LayoutParams adTipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adTipsParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        int adTips_margin = (int) (deviceScreenWidth * 10 / baseScreenWidth);
        adTipsParams.setMargins(adTips_margin, 0, 0, adTips_margin);

        adbackLayout.addView(adTips, adTipsParams);


        //描述
        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());
        TextView descTextView = new TextView(ctx);
        String desc = "";
        if (null != mNativeData) {
            desc = mNativeData.getDesc();
        }
        descTextView.setText(desc);
        descTextView.setTextSize(16);
        descTextView.setTextColor(Color.rgb(88, 36, 129));
        descTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Width is the backdrop width minus Container_top, and the text sits 1200 reference pixels
        // below the container top.
        FrameLayout.LayoutParams descTVParams = new FrameLayout.LayoutParams(adbackSize.width - Container_top, FrameLayout.LayoutParams.WRAP_CONTENT);
        descTVParams.gravity = Gravity.CENTER | Gravity.TOP;
        int descTextView_top = (int) (deviceScreenWidth * 1200 / baseScreenWidth);
        descTVParams.setMargins(0, descTextView_top, 0, 0);
        container.addView(descTextView, descTVParams);


        // OPPO广告容器最下
        Drawable bottomDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_bottom"));
        LayoutSize bottomSize = new LayoutSize();
        // The button frame is 512 reference pixels wide and sits 89 above the container bottom.
        float bottom_scale = deviceScreenWidth * 512 / baseScreenWidth / bottomDrawable.getIntrinsicWidth();

        bottomSize.width = (int) (bottomDrawable.getIntrinsicWidth() * bottom_scale);
        bottomSize.height = (int) (bottomDrawable.getIntrinsicHeight() * bottom_scale);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(bottomSize.width, bottomSize.height);
        bottomParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        int bottom_bottom = (int) (deviceScreenWidth * 89 / baseScreenWidth);
        bottomParams.setMargins(0, 0, 0, bottom_bottom);


        action = new FrameLayout(ctx);
        // Left unclickable here; bindToView below registers it with the SDK as one of the click
        // targets.
        action.setClickable(false);
        action.setBackground(bottomDrawable);
        container.addView(action, bottomParams);


        //按钮
        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getClickBnText());
        // This local String shadows the field of the same name, so the frame is reached as
        // this.action below. Labels over 4 characters keep their first 4; e.g. a 6-character label
        // loses its last 2, and a null label keeps the default.
        String action = "点击安装";
        if (mNativeData.getClickBnText() != null) {
            action = mNativeData.getClickBnText();
            if (action.length() > 4) {
                action = action.substring(0, 4);
            }
        }
        TextView actiontextView = new TextView(ctx);
        actiontextView.setSingleLine();
        actiontextView.setEllipsize(TextUtils.TruncateAt.END);
        actiontextView.setText(action);
        actiontextView.setTextSize(24);
        actiontextView.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        actionParams.gravity = Gravity.CENTER;
        int actionTv_bottom = (int) (deviceScreenWidth * 4 / baseScreenWidth);
        actionParams.setMargins(0, 0, 0, actionTv_bottom);
        this.action.addView(actiontextView, actionParams);


        // Online setting that grows the close button by 10 reference pixels per step from 32. E.g.
        // 0 gives 32 and 2 gives 52, which is 21 and 34 pixels on a 720 screen.
        int int_closeSize = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_clicksize_three"), 0);

        //关闭按钮
        Drawable closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_close"));

        LayoutSize closeSize = new LayoutSize();
        float close_scale = deviceScreenWidth * (int_closeSize * 10 + 32) / baseScreenWidth / closeDrawable.getIntrinsicWidth();
        closeSize.width = (int) (closeDrawable.getIntrinsicWidth() * close_scale);
        closeSize.height = (int) (closeDrawable.getIntrinsicHeight() * close_scale);

        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);

        // Nonzero picks the top-left or top-right corner at random on each build, both 79
        // reference pixels in from the side and 311 down; zero always uses top-left.
        int int_clickpos = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_three"), 0);
        if (int_clickpos != 0) {
            Random random = new Random();
            int d = random.nextInt(2);//0,1
            log(" initView  d : " + d);
            if (d == 0) {
                int close_left = (int) (deviceScreenWidth * 79 / baseScreenWidth);
                int close_top = (int) (deviceScreenWidth * 311 / baseScreenWidth);
                closeParams.setMargins(close_left, close_top, 0, 0);
            } else {
                closeParams.gravity = Gravity.RIGHT;
                int close_right = (int) (deviceScreenWidth * 79 / baseScreenWidth);
                int close_top = (int) (deviceScreenWidth * 311 / baseScreenWidth);
                closeParams.setMargins(0, close_top, close_right, 0);
            }
        } else {
            int close_left = (int) (deviceScreenWidth * 79 / baseScreenWidth);
            int close_top = (int) (deviceScreenWidth * 311 / baseScreenWidth);
            closeParams.setMargins(close_left, close_top, 0, 0);
        }


        closeImg = new ImageView(ctx);
        closeImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImg.setImageDrawable(closeDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        container.addView(closeImg, closeParams);


        // Stays hidden until the delayed task from startShowAd reveals it.
        closeImg.setVisibility(View.GONE);


        // SDK callbacks: onClick and onShow go to the base class as a click and an impression,
        // while onError is only logged.
        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                // 回调广告点击
                log(" setInteractListener  onClick : ");
                notifyClickAd();
            }

            @Override
            public void onError(int i, String s) {
                // 控件出错回调
                log(" setInteractListener  onError i : " + i + " s : " + s);
            }

            @Override
            public void onShow() {
                //广告曝光回调
                log(" setInteractListener  onShow : ");
                notifyShowAd();
            }
        });

        // 相关交互view 注册给SDK
        List<View> clickView = new ArrayList<View>();
        clickView.add(adbackLayout); // 广告媒体素材
        clickView.add(this.action); // 广告内交互按钮
        clickView.add(topLayout); // 广告标题
        clickView.add(descTextView); // 广告描述

        //注册view事件
        mNativeData.bindToView(ctx, container, clickView);
        //注册视频播放回调
        if (isVideo) {
            // The video listener only logs; playback events do not change load or close state.
            mNativeData.bindMediaView(ctx, videoView, new INativeAdvanceMediaListener() {
                @Override
                public void onVideoPlayComplete() {
                    //回调播放完毕
                    log("onVideoPlayComplete");

                }

                @Override
                public void onVideoPlayError(int i, String s) {
                    //回调播放错误
                    log("onVideoPlayError");
                }

                @Override
                public void onVideoPlayStart() {
                    //回调开始播放
                    log("onVideoPlayStart");
                }
            });

        }

    }

    /**
     * Plain width and height pair in pixels, used while sizing each layer.
     */
    class LayoutSize {
        public int width;
        public int height;
    }

    private void log(String msg) {
        //用来统一管理日志的输出
        AdDebugHelper.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        // Clears the load flag first, then empties and detaches the overlay and releases the ad;
        // unlike closeAd, it does not notify a close.
        isRquestSuccess = false;

        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewParent parent = intersRootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(intersRootView);
            }
        }

        if(null != mNativeData){
            mNativeData.release();
            mNativeData = null;
        }

        if (loadListener != null) {
            loadListener = null;
        }
    }

    @Override
    public int getShowOutTime() {
        return 4000;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Delegates to the base class's finish(); later loadListener callbacks check isTimeOut and
        // return early.
        finish();
    }

    /**
     * Receives the results of the load started in InitSuccessCallback; each callback returns early
     * after a timeout or once the Activity is finishing.
     */
    INativeAdvanceLoadListener loadListener = new INativeAdvanceLoadListener() {

        @Override
        public void onAdFailed(int i, String s) {
            // 广告加载失败回调
            log("onAdFailed" + " isRquestSuccess : " + isRquestSuccess);
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A failure that arrives after a successful build is ignored, so it cannot undo an ad
            // already reported as loaded.
            if(isRquestSuccess){
                return;
            }

            String errorMsg = " code : " + i + " msg : " + s;
            log("onAdFailed" + errorMsg);

            notifyRequestAdFail(errorMsg);

        }

        // 请求广告成功后调用
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" 请求成功  ");

            // A null or empty list is treated as a failed request.
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            log(" request success");


            // Only the first ad is used; an invalid ad fails the request without building a view.
            mNativeData = list.get(0);
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            String imgurl = null;
            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();


            if (imgFiles != null && imgFiles.size() > 0) {
                //图片相关
                INativeAdFile nativeAdFile = imgFiles.get(0);
                if (nativeAdFile != null) {
                    imgurl = nativeAdFile.getUrl();
                }
            }

            log(" 请求成功  imgurl : " + imgurl);

            String iconUrl = null;
            //iconfile
            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile nativeAdFile = iconFiles.get(0);
                if (nativeAdFile != null) {
                    iconUrl = nativeAdFile.getUrl();
                }
            }

            log(" 请求成功  iconurl : " + iconUrl);


            // The logo URL is only logged; the icon URL is used only as the image fallback below.
            String logoUrl = null;
            //logo
            if (mNativeData.getLogoFile() != null) {
                logoUrl = mNativeData.getLogoFile().getUrl();
            }

            log(" 请求成功  logoUrl : " + logoUrl);


            String title = mNativeData.getTitle();
            String desc = mNativeData.getDesc();


            log(" 请求成功  title : " + title);
            log(" 请求成功  desc : " + desc);


            // Video creatives are built at once, with no image download; the MediaView is bound to
            // the SDK in initView.
            if (mNativeData.getCreativeType() == 13) { //视频类型
                isVideo = true;
                //创建广告视图
                initView();

                isRquestSuccess = true;
                // 发送广告请求成功的消息
                notifyRequestAdSuccess();

            } else {
                isVideo = false;

                //图片广告
                if (imgurl != null) {
                    // The main image wins; the icon URL is used only when the ad has no image
                    // file, and with neither the request fails.
                    iconUrl = imgurl;
                }

                if (!TextUtils.isEmpty(iconUrl)) {
                    log(" 开始请求网络图片");
                    //开始请求网络图片
                    ImageRequest imgRequest = new ImageRequest(
                            iconUrl,
                            new Response.Listener<Bitmap>() {

                                @Override
                                public void onResponse(Bitmap response) {

                                    if (response != null) {
                                        if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                                            return;
                                        }
                                        mImgBitmap = response;
                                        //创建广告视图
                                        initView();
                                        isRquestSuccess = true;
                                        notifyRequestAdSuccess();
                                    }
                                }
                            }, 0, 0,
                            ImageView.ScaleType.FIT_XY,
                            Bitmap.Config.RGB_565, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                                        return;
                                    }

                                    log(" 网络图片请求失败");

                                    notifyRequestAdFail(TAG + " 网络图片请求失败");
                                }
                            });

                    // Volley downloads the bitmap as RGB_565 with max width and height 0, which
                    // means no downscaling. Success builds the view and reports the load, a null
                    // bitmap is dropped with no report, and an error reports a failure.
                    singleton.addToRequestQueue(imgRequest);

                } else {
                    log(" url 为空");
                    notifyRequestAdFail(TAG + " request failed");
                }
            }
        }
    };

/**
 * Runnable that startRequestAd posts to the UI thread. It creates the owner's Handler there, so
 * the Handler uses that thread's Looper, then initialises the SDK with a callback that starts the
 * load.
 */
static class InitTask implements Runnable {
    final OppoNativeInters owner;
    final String appId;
    final String pid;

    InitTask(OppoNativeInters inters, String appId, String pid) {
        this.owner = inters;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        owner.mHander = new Handler();
        OppoSdkManager.getInstance().init(owner.ctx, appId, new InitSuccessCallback(this));
    }
}

/**
 * Once OppoSdkManager is initialised, starts one native load whose results go to the owner's
 * loadListener.
 */
static class InitSuccessCallback implements OppoSdkManager.InitCallback {
    final InitTask task;
    InitSuccessCallback(InitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        new NativeAdvanceAd(task.owner.ctx, task.pid, task.owner.loadListener).loadAd();
    }
}
}
