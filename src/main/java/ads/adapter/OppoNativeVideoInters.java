/*
 * Loads one native video advert through the heytap mobad SDK and shows it as a full-screen overlay
 * on top of the host Activity. startRequestAd checks the "appid,posId" config, the device check
 * and permissions, then posts InitTask to the UI thread. InitTask initialises OppoSdkManager, and
 * InitLoadCallback then starts a NativeAdvanceAd load that reports to loadListener. On an
 * acceptable result, loadListener builds the overlay with initView and sets isRquestSuccess. That
 * flag gates isLoaded and startShowAd and makes later failure callbacks be ignored. closeAd and
 * onFinishClearCache detach the overlay, release the ad data and clear the flag.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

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
import com.weltaria.common.R;
import com.weltaria.common.utils.CommonUtil;
import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.listener.AdReporter;
import ads.dau.helper.AdDebugHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *  OPPO 原生视频插屏广告
 */
public class OppoNativeVideoInters extends BaseInterstitialAd {

    /**
     * Used only in the initial TAG; startRequestAd replaces TAG with one built from
     * adPlatConfig.platId.
     */
    public static final int ADPLAT_ID = 715;
    /**
     * Not final: startRequestAd rebuilds it, so only log lines written before the first request
     * carry this default id.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native2 Video Inters ";


    /**
     * White inner panel created in initView; it holds the media view, the title and description,
     * the install image and the label.
     */
    private RelativeLayout imageLayout;

    /**
     * Dimmed full-screen overlay. It stays null until initView builds it, and while it is null
     * startShowAd returns without doing anything.
     */
    private RelativeLayout intersRootView = null;
    /**
     * Set to true only in onAdSuccess, after initView. It is reset in startRequestAd, closeAd and
     * onFinishClearCache.
     */
    private boolean isRquestSuccess = false;

    /**
     * Holds the first entry of the last successful load; closeAd and onFinishClearCache release it
     * and set it back to null.
     */
    private INativeAdvanceData mNativeData;//原生广告数据


    // 初始化原生广告监听类
    INativeAdvanceLoadListener loadListener = new INativeAdvanceLoadListener() {

        // 无广告回调
        @Override
        public void onAdFailed(int code, String msg) {

            log("onAdFailed isRquestSuccess : " + isRquestSuccess);

            // ctx is cast to Activity, so it must be an Activity. Failures are dropped after a
            // timeout, when the Activity is finishing, or once a success has already been
            // reported.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                if (isRquestSuccess) {
                    return;
                }
                String errorInfo = " code : " + code + " msg : " + msg;

                log("onAdFailed" + errorInfo);
                notifyRequestAdFail(errorInfo);
            }
        }

        // 有广告结果返回回调
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {

            // Late results after a timeout, or results for a finishing Activity, are dropped
            // without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" 请求成功  ");

            // A null or empty list counts as a failed request rather than a success.
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            log(" request success");
            // Only the first returned item is used; any further items are ignored.
            mNativeData = list.get(0);

            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            // Each of these lookups takes the first file of its list and stays null when the list
            // is null or empty, or when its first entry is null.
            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
            String imgurl = null;
            if (imgFiles != null && imgFiles.size() > 0) {
                INativeAdFile imgFile = imgFiles.get(0);
                if (imgFile != null) {
                    imgurl = imgFile.getUrl();
                }
            }

            log(" 请求成功  imgurl : " + imgurl);


            String iconurl = null;
            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile iconFile = iconFiles.get(0);
                if (iconFile != null) {
                    iconurl = iconFile.getUrl();
                }
            }

            log(" 请求成功  iconurl : " + iconurl);


            String logoUrl = null;
            if (mNativeData.getLogoFile() != null) {
                logoUrl = mNativeData.getLogoFile().getUrl();
            }

            log(" 请求成功  logoUrl : " + logoUrl);


            String title = mNativeData.getTitle();
            String des = mNativeData.getDesc();

            // At least one of title or description must be non-empty. For example, title "" with
            // description "x" passes, while both null fails.
            if ((title != null && !title.isEmpty()) || (des != null && !des.isEmpty())) {
                // 13 为原生视频素材类型
                if (mNativeData.getCreativeType() != 13) {
                    // Any creative type other than 13 is reported as a failure, even when the text
                    // check passed.
                    log("CREATIVE_TYPR_NATIVE_VIDEO：" + mNativeData.getCreativeType());
                    notifyRequestAdFail(TAG + " ID 不匹配");
                } else {
                    // initView runs before the flag is set and success is reported, so the overlay
                    // is built by the time isLoaded returns true.
                    initView();

                    isRquestSuccess = true;
                    notifyRequestAdSuccess();
                }

            } else {
                AdDebugHelper.LogDByDebug(TAG + " 文本为空，没法渲染");
                notifyRequestAdFail(TAG + " 文本为空，没法渲染");
            }


        }
    };

    public OppoNativeVideoInters(Context context, InterAdzConfig interAdzConfig, AdPlatConfig adPlatConfig, AdReporter reportHelper) {
        // Only forwards to the base class; nothing is requested until startRequestAd is called.
        super(context, interAdzConfig, adPlatConfig, reportHelper);

    }

    @Override
    public int getShowOutTime() {
        // Fixed at 4000, whatever the configuration says.
        return 4000;
    }


    private void closeAd() {

        // Runs from the close button. It hides and detaches the overlay but keeps its children,
        // unlike onFinishClearCache.
        if (intersRootView != null) {
            intersRootView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }

        if (mNativeData != null) {
            mNativeData.release();
            mNativeData = null;
        }

        // The close is reported before the flag is cleared. After that, isLoaded returns false and
        // startShowAd no longer attaches the overlay.
        notifyCloseAd();

        isRquestSuccess = false;
    }

    /**
     * 获取资源id
     *
     * @param resClassType 资源类型
     * @param name         资源名称
     */
    public static int getIdByName(Context context, String resClassType, String name) {
        // Looks up a resource id by reflection on the app's own R class. It returns -1 when no
        // nested class matches, and also when any reflection step throws.
        int resId = -1;
        try {
            //获取应用包名
            String pkName = context.getPackageName();
            Class<?>[] classes = Class.forName(pkName + ".R").getClasses();
            Class rclass = null;
            for (int i = 0; i < classes.length; i++) {
                //去获取类名的分割，例如有个后缀 $drawable
                String cname = classes[i].getName().split("\\$")[1];
                if (cname.equals(resClassType)) {
                    rclass = classes[i];
                    //直接跳转到结尾
                    break;
                }
            }
            //对rclass进行判空，避免空指针崩溃
            if (rclass != null) {
                Field field = rclass.getField(name);
                // The field is static, so the Class object passed to getInt is ignored when the
                // value is read.
                resId = field.getInt(rclass);
            }
            return resId;
        } catch (Exception e) {
            AdDebugHelper.LogDByDebug(name + " is not exits");
            return resId;
        }
    }


    /**
     * 设置广告容器位置参数
     */
    private Size getLayoutParams(Context context) {

        // Square box 80% of the screen width. For example, width 1080 gives 864 x 864. initView
        // reads only its width.
        float screenWidth = BaseActivityHelper.getScreenWidth(context);

        Size size = new Size();

        size.width = (int) ((screenWidth * 0.8f));
        size.height = (int) (size.width / ((1f)));
        return size;
    }

    /**
     * 设置视频view位置参数
     */
    private Size getMediaViewParams(Context context) {

        // A 16:9 box at 80% of the screen width. For example, 1080 gives w = 864 and h = 0.5625 ×
        // 864 = 486.
        float screenWidth = BaseActivityHelper.getScreenWidth(context);

        float wrate = 16F;
        float hrate = 9f;

        float w = (screenWidth * 0.8f);

        float h = (hrate / wrate) * w;

        Size size = new Size();

        size.width = (int) w;
        size.height = (int) h;


        log("视频控件宽高:" + size.width + "   " + size.height);

        return size;
    }


    /**
     * 设置图片view位置参数
     */
    private Size getPictureParams(Context context, Bitmap bitmap) {

        // Fits the bitmap inside a box 80% of the screen wide and 40% high, keeping its aspect
        // ratio. The bitmap needs non-zero dimensions.
        float screenWidth = BaseActivityHelper.getScreenWidth(context);

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        float rw = (screenWidth * 0.8f) / w;
        float rh = (screenWidth * 0.4f) / h;

        // The smaller scale wins. For example, screen 1000 and bitmap 500x500 give rw = 1.6 and rh
        // = 0.8, so ro = 0.8 and the size is 400x400.
        float ro = (rw < rh) ? rw : rh;

        Size size = new Size();

        size.width = (int) (w * ro);
        size.height = (int) (h * ro);

        return size;
    }


    /**
     * 构建插屏广告视图
     */
    private void initView() {

        log(" 请求成功");

        // Returns early without building any view when there is no ad data or the Activity is
        // finishing.
        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }


        intersRootView = new RelativeLayout(ctx);

        // Alpha 180 of 255 dims the Activity behind the overlay while keeping it visible.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
//以上为背景的设置黑色透明
        intersRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the backdrop, so taps do not reach the
                // Activity underneath while the overlay is attached.
                return true;
            }
        });


        Size mediaSize = getMediaViewParams(ctx);

        Size parent = getLayoutParams(ctx);

        NativeAdvanceContainer nativeContainer = new NativeAdvanceContainer(ctx);

        // The close button's layout rules refer to this id, so it has to be set before those rules
        // are added.
        nativeContainer.setId(1001);


        imageLayout = new RelativeLayout(ctx);

        imageLayout.setBackgroundColor(Color.WHITE);

        nativeContainer.addView(imageLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));


        // Width comes from getLayoutParams, and height is the 16:9 video height plus 150dp
        // converted by CommonUtil.dip2px, which leaves room for the text and the install image.
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(parent.width, mediaSize.height + CommonUtil.dip2px(ctx, 150));

        parentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


        intersRootView.addView(nativeContainer, parentParams);

        //视频控件
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(mediaSize.width, mediaSize.height);
        videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        videoParams.setMargins(0, 10, 0, 0);

        MediaView mediaView = new MediaView(ctx);
        // The title's BELOW rule refers to this id.
        mediaView.setId(1);
        imageLayout.addView(mediaView, videoParams);


        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());

        /**
         * 添加标题控件
         */
        TextView titleView = new TextView(ctx);

        // The close button also uses id 2, but it sits in intersRootView rather than imageLayout,
        // and RelativeLayout rules resolve only among siblings.
        titleView.setId(2);

        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        titleView.setText(mNativeData != null ? mNativeData.getTitle() : "");


        // The single-argument setTextSize takes scaled pixels.
        titleView.setTextSize(24);
        titleView.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.BELOW, mediaView.getId());
        titleParams.setMargins(0, 30, 0, 10);
        imageLayout.addView(titleView, titleParams);



        /**
         * 添加描述控件
         */
        TextView subTitleView = new TextView(ctx);
        subTitleView.setId(3);

        subTitleView.setText(mNativeData != null ? mNativeData.getDesc() : "");
        subTitleView.setTextSize(14);
        subTitleView.setTextColor(Color.BLACK);
        subTitleView.setSingleLine();
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        subTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Stacks the description under the title; the install image is then placed below this
        // view.
        subTitleParams.addRule(RelativeLayout.BELOW, titleView.getId());

        imageLayout.addView(subTitleView, subTitleParams);


        /**
         * 添加安装控件
         */
        ImageView installView = new ImageView(ctx);
        installView.setId(5);

        // The install image is passed to bindToView as one of the click views further down.
        installView.setClickable(false);

        RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        installParams.addRule(RelativeLayout.BELOW, subTitleView.getId());
        installParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        installParams.setMargins(0, 0, 0, 20);
        // The result goes straight to getDrawable, so the app must define a drawable with this
        // name in its own R class.
        int btnId = getIdByName(ctx, "drawable", "install_bn_normal_bg_img");

        installView.setImageDrawable(ctx.getResources().getDrawable(btnId));
        imageLayout.addView(installView, installParams);


        /**
         * 图层添加背景
         */
        TextView bottomLayoutLabel = new TextView(ctx);
        // Small dimmed label pinned to the bottom-left corner of the white panel.
        bottomLayoutLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
        bottomLayoutLabel.setTextColor(Color.rgb(180, 180, 180));
        bottomLayoutLabel.setTextSize(9.0f);
        bottomLayoutLabel.setText("广告");
        RelativeLayout.LayoutParams bottomlabelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomlabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomlabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        bottomlabelLayoutParams.setMargins(0, 0, 0, 0);
        imageLayout.addView(bottomLayoutLabel, bottomlabelLayoutParams);


        /**
         * 图层添加右上角小叉的位置
         */
        Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        // The intrinsic size of the default icon is used unless a usable configured size replaces
        // it further down.
        int width = closeDrawable.getIntrinsicWidth();
        int height = closeDrawable.getIntrinsicHeight();

        DisplayMetrics metrics = new DisplayMetrics();//创建了一个DisplayMetrics对象
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Used to turn the configured close-button size from dp into pixels.
        float density = metrics.density;//屏幕密度


        log(" adPlatConfig.clsbtnPosition : " + (adPlatConfig.clsbtnPosition));

        // Position 1 keeps the default icon and position 2 switches to the outview icon. Any other
        // value keeps the icon loaded above.
        if (adPlatConfig.clsbtnPosition == 1) {
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;

        log(" clsbtnSize : " + (clsbtnSize));

        if (adPlatConfig.clsbtnPosition != 0) {
            if (clsbtnSize != null) {

                // Only the first comma-separated value is read. split always returns at least one
                // element, so index 0 exists; an empty string fails parsing and is only logged.
                String[] clsbtnSizes = clsbtnSize.split(",");
                try {
                    double pwidth = Double.parseDouble(clsbtnSizes[0]);
                    log(" density : " + (density));
                    if (pwidth != 0) {
                        // Adding 0.5 rounds to the nearest pixel. For example, 20 at density 3
                        // gives 60.5, which becomes 60; position 2 then sets height to 96, and
                        // other positions set it to 60.
                        width = (int) ((pwidth * density) + 0.5);
                        if (adPlatConfig.clsbtnPosition == 2) {
                            height = (int) (width * 1.6);
                        } else {
                            height = width;
                        }

                        log(" width : " + (width));
                        log(" height : " + (height));

                    }
                } catch (NumberFormatException e) {
                    log(" parseDouble failed" + e);
                }
            }
        }

        RelativeLayout.LayoutParams lp_close = new RelativeLayout.LayoutParams(width, height);
        // Position 2 puts the button above the container, outside it. Otherwise it overlaps the
        // container's top edge; both are right-aligned to it.
        if (adPlatConfig.clsbtnPosition == 2) {
            lp_close.addRule(RelativeLayout.ABOVE, nativeContainer.getId());
        } else {
            lp_close.addRule(RelativeLayout.ALIGN_TOP, nativeContainer.getId());
        }

        lp_close.addRule(RelativeLayout.ALIGN_RIGHT, nativeContainer.getId());
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setId(2);
        // The anonymous listener captures this adapter, which stays reachable for as long as the
        // overlay holds the button.
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        if (intersRootView != null) {
            intersRootView.addView(closeBtn, lp_close);
        }


        // Click and exposure are forwarded to the base-class notifications; SDK errors reported
        // here are only logged.
        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {//设置原生广告交互监听

            // 广告点击回调
            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");


                notifyClickAd();

            }

            // 广告曝光回调
            @Override
            public void onShow() {
                log(" setInteractListener  onShow : ");
                notifyShowAd();
            }

            @Override
            public void onError(int i, String s) {

                log(" setInteractListener  onError i : " + i + " s : " + s);
            }
        });

        // The install image, title and description are the views listed for click handling; the
        // media view is not in the list.
        List<View> clickViews = new ArrayList<View>();//需要设置点击事件的 View
        clickViews.add(installView);


        clickViews.add(titleView);


        clickViews.add(subTitleView);


        // Binds the whole container together with the click list; the video is bound separately
        // just after.
        mNativeData.bindToView(ctx, nativeContainer, clickViews);


        // The playback callbacks only log, and none of them changes the ad state.
        mNativeData.bindMediaView(ctx, mediaView, new INativeAdvanceMediaListener() {//视频播放状态回调
            @Override
            public void onVideoPlayStart() {
                log("onVideoPlayStart");
            }

            // 视频播放出错
            @Override
            public void onVideoPlayError(int i, String s) {
                log("onVideoPlayError");
            }

            // 视频播放完成
            @Override
            public void onVideoPlayComplete() {
                log("onVideoPlayComplete");

            }


        });

    }

    @Override
    public void requestTimeOut() {
        // Handling of the timeout is left to the inherited finish().
        log(" requestTimeOut");
        finish();
    }


    @Override
    public boolean startRequestAd() {

        // Rebuilt on every request so the log tag follows the configured platform id.
        TAG = adPlatConfig.platId + "------Oppo Native2 Video Inters ";

        log("广告开始");

        // This and the config checks return false without a failure notification. Only the
        // permission check below notifies before returning.
        if (!OppoSdkManager.getInstance().isOppo()) {

            return false;
        }

        // Expects "appid,posId", for example "123,456". Fewer than two parts rejects the request,
        // and any parts after the second are ignored.
        String[] adid = adPlatConfig.adIdVals.split(",");
        if (adid.length < 2)//配置信息有问题
            return false;
        String appid = adid[0];
        String posId = adid[1];

        log("appid : " + appid);
        log("pid : " + posId);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(posId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }


        // Cleared before the asynchronous load so a result from an earlier request cannot be
        // reported as loaded.
        isRquestSuccess = false;

        ((Activity) ctx).runOnUiThread(new InitTask(this, appid, posId));

        // true only means the load was started; the outcome arrives later through loadListener.
        return true;
    }


    @Override
    public boolean isLoaded() {

        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);


        // Turns true only after the overlay was built in onAdSuccess.
        return isRquestSuccess;
    }

    @Override
    public void startShowAd() {
        final Activity thisActivity = (Activity) ctx;
        // Nothing is shown until initView has built the overlay.
        if (thisActivity == null || thisActivity.isFinishing() || intersRootView == null) {
            return;
        }

        // Hides the banner before the overlay is added.
        new DbtBannerAd().hideBanner(ctx);//隐藏dbtBanner 图标

        if (isRquestSuccess) {
            AdDebugHelper.LogDByDebug(TAG + " 展示广告");
            RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

            // A View can have only one parent, and addContentView throws if it is still attached,
            // so any earlier parent is removed first.
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }

            thisActivity.addContentView(intersRootView, rl_lp);
        }


    }

    @Override
    public void onFinishClearCache() {

        // Unlike closeAd, this also removes the overlay's children and drops the load listener,
        // and it does not report a close.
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


    private void log(String msg) {
        // Every message is prefixed with the current TAG.
        AdDebugHelper.LogDByDebug(TAG + msg);
    }

    /**
     * Plain mutable holder for a pixel width and height; it is an inner, non-static class.
     */
    class Size {
        public int width;
        public int height;
    }

/**
 * Runs on the UI thread and initialises the SDK with the app id, then continues through
 * InitLoadCallback.
 */
static class InitTask implements Runnable {

    final OppoNativeVideoInters adapter;
    final String appId;
    final String pid;

    InitTask(OppoNativeVideoInters adapter, String appId, String pid) {
        this.adapter = adapter;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(adapter.ctx, appId, new InitLoadCallback(this));
    }
}

/**
 * After a successful init, creates a NativeAdvanceAd for the position id with the adapter's
 * current loadListener and starts loading.
 */
static class InitLoadCallback implements OppoSdkManager.InitCallback {

    final InitTask task;

    InitLoadCallback(InitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        new NativeAdvanceAd(task.adapter.ctx, task.pid, task.adapter.loadListener).loadAd();
    }
}
}
