/*
 * Builds and shows a full-screen native interstitial ad from the heytap mobad SDK on top of the
 * host Activity. startRequestAd checks the config and permissions, then on the UI thread creates
 * the Handler and initializes the SDK; the init callback loads one NativeAdvanceAd whose
 * loadListener receives the result. For video creatives the view is built at once; for others the
 * picture is fetched with Volley first, and only then does initView assemble the layout, set
 * isRquestSuccess and report success. startShowAd attaches that prebuilt view, and closeAd or
 * onFinishClearCache detach it and release the SDK data. The shared state (intersRootView,
 * mNativeData, mImgBitmap, closeImg, action, mHander) must be filled by that load sequence before
 * a show is attempted.
 */
package ads.adapter;

import android.animation.ObjectAnimator;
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

/**
 * Interstitial adapter whose whole UI is built in code: every size and margin is derived from the
 * screen width, using a 1080-pixel-wide design as the reference.
 */
public class OppoNativeInterstitial2 extends BaseInterstitialAd {

    public static final int ADPLAT_ID = 763;

    /**
     * Full-screen overlay built by initView; it stays null until a load succeeds, and startShowAd
     * does nothing while it is null.
     */
    private RelativeLayout intersRootView = null;
    /**
     * Chosen per load from the creative type; it decides whether initView builds a MediaView or an
     * ImageView from mImgBitmap.
     */
    private boolean isVideo = false;
    /**
     * Set to true only after initView has built the overlay; closeAd, onFinishClearCache and each
     * new request set it back to false.
     */
    private boolean isRquestSuccess = false;

    /**
     * Decoded picture for non-video creatives; initView reads its size, so it must be set before
     * initView runs on that path.
     */
    private Bitmap mImgBitmap;
    /**
     * Volley queue that the picture request is added to; it is set in startRequestAd.
     */
    private VolleySingleton singleton;
    private ImageView closeImg;
    /**
     * Created on the UI thread by OppoSdkInitTask; startShowAd posts the close-button reveal
     * through it, so a request must have started first.
     */
    Handler mHander;
    /**
     * First ad returned by the SDK; it is released and set to null on close and on cache clear.
     */
    private INativeAdvanceData mNativeData;
    /**
     * Action-button container, kept as a field so startShowAd can animate it.
     */
    private FrameLayout action;

    /**
     * Static, so every instance shares it; startRequestAd rebuilds it from the configured platId.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native2 New1 Inters ";

    public OppoNativeInterstitial2(Context ctx, InterAdzConfig interAdzConfig, AdPlatConfig adPlatConfig, AdReporter adReporter) {
        super(ctx, interAdzConfig, adPlatConfig, adReporter);
    }


    /**
     * Show timeout of four seconds, expressed in milliseconds (4 * 1000).
     */
    @Override
    public int getShowOutTime() {
        return 4 * 1000;
    }

    /**
     * Loaded means the overlay has been built, not merely that the SDK answered.
     */
    @Override
    public boolean isLoaded() {
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        return isRquestSuccess;
    }

    /**
     * Undoes a load: it clears the flag, empties and detaches the overlay, releases the SDK data
     * and drops the load-listener reference.
     */
    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
        if (mNativeData != null) {
            mNativeData.release();
            mNativeData = null;
        }
        if (loadListener != null) {
            loadListener = null;
        }
    }

    /**
     * On timeout the adapter only logs and hands off to finish(); the callbacks below check
     * isTimeOut so that late results are ignored.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    /**
     * Returns true only when a load has actually been scheduled; it assumes ctx is an Activity,
     * because of the casts.
     */
    @Override
    public boolean startRequestAd() {
        // Refreshes the shared log tag so that messages carry the configured platform id rather
        // than the constant.
        TAG = adPlatConfig.platId + "------Oppo Native2 New1 Inters ";
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }

        // adIdVals is expected to be "appId,placementId"; "a,b" gives appId a and pid b, extra
        // parts are ignored, and fewer than two parts makes the request fail quietly.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String pid = ids[1];

        log("appid : " + appId);
        log("pid : " + pid);

        // Empty ids and a missing or finishing Activity return false without a fail notification.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) ||
                ctx == null || ((Activity) ctx).isFinishing()) {
            return false;

        }
        // Unlike the checks above, a missing permission is also reported through
        // notifyRequestAdFail before returning false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Reset before loading so that an old success cannot make isLoaded true while the new
        // request is pending.
        isRquestSuccess = false;

        // The Handler must be created and the SDK initialized on the main thread, so that work is
        // handed to the UI thread through OppoSdkInitTask.
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        ((Activity) ctx).runOnUiThread(new OppoSdkInitTask(this, appId, pid));

        return true;

    }

    /**
     * Attaches the overlay prepared by initView; it needs ctx to be a live Activity and mHander to
     * exist from a prior startRequestAd.
     */
    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing() || intersRootView == null) {
            return;
        }

        // Hides any banner before the interstitial covers the screen.
        new DbtBannerAd().hideBanner(ctx);
        if (isRquestSuccess) {
            AdDebugHelper.LogDByDebug(TAG + " 展示广告");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // A view that still has a parent cannot be added again, so any earlier attachment is
            // removed before addContentView.
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }

            ((Activity) ctx).addContentView(intersRootView, lp);

            // 关闭按钮延迟显示
            int showDelayTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_one"), 0);
            // The delay comes from online config in seconds, default 0; a value of 3 posts the
            // reveal after 3000 ms, while closeImg starts out GONE.
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeImg.setVisibility(View.VISIBLE);
                }
            }, showDelayTime * 1000);

            // 动画开关
            int canAnim = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_one"), 0);
            // Any non-zero online value turns on a pulse on the action button: both axes scale 1 →
            // 0.5 → 1 over 2 s.
            if (canAnim != 0) {
                ObjectAnimator mScaleAnimator = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
                ObjectAnimator mScaleAnimator1 = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);

                mScaleAnimator.setDuration(2000);
                // REVERSE with 200 repeats makes the pulse play back and forth 200 more times
                // after the first run.
                mScaleAnimator.setRepeatCount(200);
                mScaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                mScaleAnimator.start();

                mScaleAnimator1.setDuration(2000);
                mScaleAnimator1.setRepeatCount(200);
                mScaleAnimator1.setRepeatMode(ObjectAnimator.REVERSE);
                mScaleAnimator1.start();
            }

        }


    }

    /**
     * Receives the SDK load result; every path ends in notifyRequestAdSuccess, notifyRequestAdFail
     * or an early return.
     */
    INativeAdvanceLoadListener loadListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdFailed(int i, String s) {
            log("onAdFailed isRquestSuccess : " + isRquestSuccess);
            // Failures are reported only while the request is still active and has not already
            // succeeded, so a late error after a success or timeout is not reported as a second
            // result.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing() && !isRquestSuccess) {
                String errorStr = " code : " + String.valueOf(i) + " msg : " + s;
                log("onAdFailed" + errorStr);
                notifyRequestAdFail(errorStr);
            }


        }

        // Uses only the first returned ad and picks a video or picture path from its creative
        // type.
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            // After a timeout, or once the Activity is gone, the result is dropped without any
            // notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" 请求成功  ");
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            log(" request success");

            // Kept in the field because initView, the click binding and release all use it.
            mNativeData = list.get(0);
            // 加载 创意数据
            if (mNativeData.isAdValid()) {


                String imgurl = null;
                // The picture URL comes from the first image file; if there is none it stays null.
                List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
                if (imgFiles != null && imgFiles.size() > 0) {
                    INativeAdFile iNativeAdFile = imgFiles.get(0);
                    if (iNativeAdFile != null) {
                        imgurl = iNativeAdFile.getUrl();
                    }
                }

                log(" 请求成功  imgurl : " + imgurl);


                String iconurl = null;
                // The first icon URL is the fallback picture when no image URL exists.
                List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
                if (iconFiles != null && iconFiles.size() > 0) {
                    INativeAdFile iNativeAdFile = iconFiles.get(0);
                    if (iNativeAdFile != null) {
                        iconurl = iNativeAdFile.getUrl();
                    }
                }

                log(" 请求成功  iconurl : " + iconurl);


                // The logo URL is read only for logging and is not used in the layout.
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

                // 素材处理类型
                int type = mNativeData.getCreativeType();

                // For type 13 the code sets isVideo, and a MediaView plays the creative, so no
                // picture is downloaded and success is reported as soon as the view is built.
                if (type == 13) { // 视频广告
                    isVideo = true;
                    initView();
                    isRquestSuccess = true;
                    notifyRequestAdSuccess();
                } else {
                    isVideo = false;
                    // The fallback applies only when imgurl is null; an empty imgurl string is not
                    // replaced by the icon and then fails the emptiness check below.
                    String realimgurl = imgurl;
                    if (realimgurl == null) {
                        realimgurl = iconurl;
                    }

                    if (!TextUtils.isEmpty(realimgurl)) {

                        log(" 开始请求网络图片");

                        // Max width and height 0 ask Volley to decode at full size, and RGB_565
                        // uses two bytes per pixel to keep the bitmap small.
                        ImageRequest request = new ImageRequest(
                                realimgurl,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bitmap) {


                                        // Only a non-null bitmap goes on to build the view; the
                                        // checks are repeated here because the download can finish
                                        // after a timeout or after the Activity closes.
                                        if (bitmap != null) {

                                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                                return;
                                            }

                                            mImgBitmap = bitmap;

                                            initView();
                                            isRquestSuccess = true;

                                            notifyRequestAdSuccess();
                                        }
                                    }
                                },
                                0, 0,
                                ImageView.ScaleType.FIT_XY,
                                Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        // A download error after a timeout or after the Activity
                                        // closes is dropped; otherwise it becomes the request
                                        // failure.
                                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                            return;
                                        }

                                        log(" 网络图片请求失败");
                                        notifyRequestAdFail(TAG + " 网络图片请求失败");

                                    }
                                }
                        );
                        // The request runs asynchronously; the outcome arrives in one of the two
                        // listeners above.
                        singleton.addToRequestQueue(request);

                    } else {
                        log(" url 为空");
                        notifyRequestAdFail(TAG + " request failed");
                    }
                }

            } else {
                notifyRequestAdFail(TAG + " request failed");
            }


        }
    };

    /**
     * Plain holder for a computed pixel width and height.
     */
    class ViewSize {
        int width;
        int height;
    }

    /**
     * Builds the overlay tree: a dim root, a NativeAdvanceContainer background, the title bar, the
     * media frame, the ad tag, the description, the action button and the close button; then it
     * binds SDK click and show tracking.
     */
    private void initView() {
        log(" 请求成功");
        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // A fresh root is made on every call, so a reload replaces the old overlay instead of
        // reusing it.
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch on the dim backdrop, so taps do not reach the
        // Activity's views underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Each size below is W * designPx / 1080, so on a 1080-pixel-wide screen the values equal
        // the design pixels.
        float W = BaseActivityHelper.getScreenWidth(ctx);

        // 原始图片
        Drawable bgdrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_container"));

        // 修改后的图片尺寸
        ViewSize bgViewSize = new ViewSize();
        // Scales the background to exactly the screen width while keeping its aspect ratio: with W
        // = 1080 and a 720×900 drawable, scale is 1.5 and the size is 1080×1350.
        float scale = W * 1080 / 1080.0f / bgdrawable.getIntrinsicWidth();
        bgViewSize.width = (int) (bgdrawable.getIntrinsicWidth() * scale);
        bgViewSize.height = (int) (bgdrawable.getIntrinsicHeight() * scale);

        // 底层View
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(bgViewSize.width, bgViewSize.height);
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // 底部边距
        int bottommargin = (int) (W * 30 / 1080.0f);
        bgParams.setMargins(0, 0, 0, bottommargin);

        NativeAdvanceContainer bgView = new NativeAdvanceContainer(ctx);
        bgView.setBackground(bgdrawable);
        intersRootView.addView(bgView, bgParams);


        // 上半部分
        Drawable topdrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_top"));

        // 修改后的图片尺寸
        ViewSize topViewSize = new ViewSize();
        // The title bar is 800/1080 of the screen width, with its height following the drawable's
        // aspect ratio.
        float scaletop = W * 800 / 1080.0f / topdrawable.getIntrinsicWidth();
        topViewSize.width = (int) (topdrawable.getIntrinsicWidth() * scaletop);
        topViewSize.height = (int) (topdrawable.getIntrinsicHeight() * scaletop);


        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(topViewSize.width, topViewSize.height);
        topParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        FrameLayout topview = new FrameLayout(ctx);
        topview.setBackground(topdrawable);
        bgView.addView(topview, topParams);


        // 标题
        String title = "游戏使人快乐";
        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        // A null title keeps the built-in default; a title longer than six characters is cut to
        // its first five, so seven characters become five while six stay as they are.
        if (mNativeData.getTitle() != null) {
            title = mNativeData.getTitle();
            if (title.length() > 6) {
                title = title.substring(0, 5);
            }

        }

        TextView titleTextview = new TextView(ctx);
        titleTextview.setSingleLine();
        titleTextview.setEllipsize(TextUtils.TruncateAt.END);
        titleTextview.setText(title);
        titleTextview.setTextSize(30.0F);
        titleTextview.setTextColor(Color.rgb(62, 0, 2));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleParams.setMargins(0, 0, 0, (int) (W * 26 / 1080.0f));

        topview.addView(titleTextview, titleParams);

        // 原始图片
        Drawable adbackdrawble = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_adback"));
        // 修改后的图片尺寸
        ViewSize adbackViewSize = new ViewSize();
        // The media frame is 642/1080 of the width, and its top margin of 547/1080 places it below
        // the title bar inside bgView.
        float scaleadback = W * 642 / 1080.0f / adbackdrawble.getIntrinsicWidth();
        adbackViewSize.width = (int) (adbackdrawble.getIntrinsicWidth() * scaleadback);
        adbackViewSize.height = (int) (adbackdrawble.getIntrinsicHeight() * scaleadback);


        FrameLayout.LayoutParams adbackParams = new FrameLayout.LayoutParams(adbackViewSize.width, adbackViewSize.height);
        adbackParams.gravity = Gravity.CENTER_HORIZONTAL;

        int adbackmargin = (int) (W * 547 / 1080.0f);
        adbackParams.setMargins(0, adbackmargin, 0, 0);


        FrameLayout adbackview = new FrameLayout(ctx);
        adbackview.setBackground(adbackdrawble);
        bgView.addView(adbackview, adbackParams);

        // MediaView 宽度固定, 高度按 16 : 9
        ViewSize mediaSize = new ViewSize();

        MediaView mMediaView = null;
        if (isVideo) {
            // The video box has a fixed width and a 16:9 height: with W = 1080 the width is 626
            // and the height is 626 * 9 / 16 = 352.
            mediaSize.width = (int) (W * 626 / 1080.0f);
            mediaSize.height = mediaSize.width * 9 / 16;

            log("视频控件宽高 :" + mediaSize.width + "   " + mediaSize.height);
            // 创建视频控件
            mMediaView = new MediaView(ctx);

            // 设置广告视频或图片控件
            FrameLayout.LayoutParams mediaLp = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);
            mediaLp.gravity = Gravity.CENTER;

            adbackview.addView(mMediaView, mediaLp);

        } else {

            float imgw = mImgBitmap.getWidth();
            float imgh = mImgBitmap.getHeight();

            // Fits the bitmap inside a 626×444 design box: a 1280×720 image on W = 1080 gives
            // 0.489 and 0.617, and the smaller scale yields 626×352.
            float scaleInner = W * 626 / 1080.0f / imgw;
            float scaleOut = W * 444 / 1080.0f / imgh;

            // 取较小的缩放比例
            float fitScale = scaleInner;
            // The smaller of the two scales wins, and on a tie scaleOut is used; either way the
            // image keeps its aspect ratio.
            if (!(fitScale < scaleOut)) {
                fitScale = scaleOut;
            }


            // 修改后的图片尺寸
            mediaSize.width = (int) (imgw * fitScale);
            mediaSize.height = (int) (imgh * fitScale);

            // 设置广告视频或图片控件
            FrameLayout.LayoutParams mediaLp = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);
            mediaLp.gravity = Gravity.CENTER;

            ImageView imageView = new ImageView(ctx);
            imageView.setImageBitmap(mImgBitmap);

            adbackview.addView(imageView, mediaLp);
        }

        // 广告标志
        TextView adTagTextview = new TextView(ctx);
        adTagTextview.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTagTextview.setTextColor(Color.rgb(180, 180, 180));
        adTagTextview.setTextSize(9.0F);
        adTagTextview.setText("广告");
        FrameLayout.LayoutParams adTagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adTagParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        int adtagmargin = (int) (W * 16 / 1080.0f);
        adTagParams.setMargins(adtagmargin, 0, 0, adtagmargin);

        adbackview.addView(adTagTextview, adTagParams);

        // 文字描述
        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());

        TextView descTextview = new TextView(ctx);
        // The description takes the SDK text as is, with no length cut, unlike the title and
        // button text.
        descTextview.setText(mNativeData != null ? mNativeData.getDesc() : "");
        descTextview.setTextSize(14.0F);
        descTextview.setTextColor(Color.rgb(255, 233, 203));
        descTextview.setEllipsize(TextUtils.TruncateAt.END);
        // The description width is the media frame width minus the 30/1080 margin: 642 − 30 = 612
        // on a 1080-wide screen.
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(adbackViewSize.width - bottommargin, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.gravity = Gravity.CENTER_HORIZONTAL;

        // A top margin of 1030/1080 of the width places the description below the media frame
        // within bgView.
        int desctopmargin = (int) (W * 1030 / 1080.0f);
        descParams.setMargins(0, desctopmargin, 0, 0);
        bgView.addView(descTextview, descParams);


        // 原始图片
        Drawable act = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_bottom"));
        // 修改后的图片尺寸
        ViewSize actViewSize = new ViewSize();
        float actscale = W * 586 / 1080.0f / act.getIntrinsicWidth();
        actViewSize.width = (int) (act.getIntrinsicWidth() * actscale);
        actViewSize.height = (int) (act.getIntrinsicHeight() * actscale);


        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(actViewSize.width, actViewSize.height);
        actionParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;


        // 操作按钮
        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(act);
        bgView.addView(action, actionParams);

        String clickText = "点击安装";
        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getClickBnText());
        if (mNativeData.getClickBnText() != null) {
            clickText = mNativeData.getClickBnText();
            // The button label is limited to its first four characters; a null label keeps the
            // built-in default.
            if (clickText.length() > 4) {
                clickText = clickText.substring(0, 4);
            }
        }
        TextView clickTextview = new TextView(ctx);
        clickTextview.setSingleLine();
        clickTextview.setEllipsize(TextUtils.TruncateAt.END);
        clickTextview.setText(clickText);
        clickTextview.setTextSize(20.0F);
        clickTextview.setTextColor(Color.rgb(145, 11, 0));
        FrameLayout.LayoutParams clickParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clickParams.gravity = Gravity.CENTER;
        clickParams.setMargins(0, 0, 0, (int) (W * 10 / 1080.0f));

        action.addView(clickTextview, clickParams);

        // 原始图片
        Drawable close = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_close"));
        // 修改后的图片尺寸
        ViewSize closeViewSize = new ViewSize();
        // The close icon is scaled to 96/1080 of the screen width and is positioned by margins of
        // 150 and 210 design pixels.
        float closescale = W * 96 / 1080.0f / close.getIntrinsicWidth();
        closeViewSize.width = (int) (close.getIntrinsicWidth() * closescale);
        closeViewSize.height = (int) (close.getIntrinsicHeight() * closescale);

        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeViewSize.width, closeViewSize.height);

        // 关闭按钮位置开关
        int closeLocation = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_one"), 0);

        // When the online switch is non-zero, the side is chosen at random on each build: 0 puts
        // the button at top-left, 1 puts it at top-right with the same offsets mirrored.
        if (closeLocation != 0) {
            Random random = new Random();
            int d = random.nextInt(2);

            log(" initView  d : " + d);

            // Both branches use the same 150 and 210 offsets; only the anchoring edge differs.
            if (d == 0) { // 关闭按钮在左边

                int closemargiLeft = (int) (W * 150 / 1080.0f);
                int closemargiTop = (int) (W * 210 / 1080.0f);
                closeParams.setMargins(closemargiLeft, closemargiTop, 0, 0);
            } else {

                // With RIGHT gravity, the right margin (not the left one) sets the distance from
                // the edge.
                closeParams.gravity = Gravity.RIGHT;

                int closemargiLeft = (int) (W * 150 / 1080.0f);
                int closemargiTop = (int) (W * 210 / 1080.0f);
                closeParams.setMargins(0, closemargiTop, closemargiLeft, 0);
            }
        } else { // 关闭按钮在左边

            int closemargiLeft = (int) (W * 150 / 1080.0f);
            int closemargiTop = (int) (W * 210 / 1080.0f);
            closeParams.setMargins(closemargiLeft, closemargiTop, 0, 0);
        }


        // Close clicks go straight to closeAd; closeImg is not in the SDK click list, so closing
        // is not counted as an ad click.
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeAd();
            }
        });
        bgView.addView(closeImg, closeParams);

        // It starts hidden, and startShowAd reveals it after the configured delay.
        closeImg.setVisibility(View.GONE);

        // 交互监听
        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {
            // SDK clicks and impressions are forwarded to the base reporting methods; interaction
            // errors are only logged.
            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");

                notifyClickAd();
            }

            @Override
            public void onError(int i, String s) {
                log(" setInteractListener  onError i : " + i + " s : " + s);
            }

            @Override
            public void onShow() {
                log(" setInteractListener  onShow : ");

                notifyShowAd();
            }
        });

        // 需要绑定的交互控件集合
        List<View> clickViewList = new ArrayList<>();
        // These four views become clickable ad areas once bound to bgView, which is the
        // NativeAdvanceContainer.
        clickViewList.add(adbackview);
        clickViewList.add(action);
        clickViewList.add(topview);
        clickViewList.add(descTextview);

        /************************************ 绑定 Event 事件 **********************************************/

        // 【必须】 给需要绑定点击事件的容器 View，进行 Create View 绑定
        mNativeData.bindToView(ctx, bgView, clickViewList);

        // Only the video path creates mMediaView, so only that path binds it for playback; the
        // playback callbacks just log.
        if (isVideo) {
            /********************** 视频广告 ****************************/
            mNativeData.bindMediaView(ctx, mMediaView, new INativeAdvanceMediaListener() {


                public void onVideoPlayError(int errorType, String errorMsg) {
                    log("onVideoPlayError");
                }

                public void onVideoPlayStart() {
                    log("onVideoPlayStart");
                }

                public void onVideoPlayComplete() {
                    log("onVideoPlayComplete");


                }
            });
        }

    }

    /**
     * Detaches and hides the overlay and releases the SDK data before notifyCloseAd; it clears
     * isRquestSuccess last, so a later show needs a new load.
     */
    private void closeAd() {


        if (intersRootView != null) {
            intersRootView.setVisibility(View.GONE);

            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(intersRootView);
            }
        }

        // mNativeData is set to null after release, so a second close or a cache clear does not
        // release it again.
        if (mNativeData != null) {
            mNativeData.release();
            mNativeData = null;
        }

        notifyCloseAd();

        isRquestSuccess = false;
    }

    private void log(String msg) {
        AdDebugHelper.LogDByDebug(TAG + msg);
    }

/**
 * Runs on the UI thread: it creates mHander there and starts SDK init with a callback that keeps
 * this task, so the callback can reach the adapter and placement id.
 */
static class OppoSdkInitTask implements Runnable {
    final OppoNativeInterstitial2 adapter;
    final String appId;
    final String pid;

    OppoSdkInitTask(OppoNativeInterstitial2 adapter, String appId, String pid) {
        this.adapter = adapter;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        // mHander is assigned before init, so it exists by the time any load result could lead to
        // startShowAd.
        adapter.mHander = new Handler();
        OppoSdkManager.getInstance().init(adapter.ctx, appId, new SdkInitCallback(this));
    }

}

/**
 * Bridges SDK init to the ad load: only a successful init starts the load.
 */
static class SdkInitCallback implements OppoSdkManager.InitCallback {
    final OppoSdkInitTask task;

    SdkInitCallback(OppoSdkInitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        // The load uses the adapter's loadListener field, so all results flow into onAdFailed or
        // onAdSuccess above.
        new NativeAdvanceAd(task.adapter.ctx, task.pid, task.adapter.loadListener).loadAd();
    }
}
}
