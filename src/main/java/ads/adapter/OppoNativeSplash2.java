/*
 * Requests one native ad from the heytap mobad SDK and draws it as a self-built splash screen.
 * startRequestAd validates the device, the "appid,pid" config, the activity and permissions, then
 * posts InitRunnable to the UI thread; NativeAdInitCallback creates the NativeAd and loads it with
 * adListener. On success the first ad's image URL, or its icon URL as a fallback, is fetched
 * through Volley, and the decoded bitmap goes to initView, which builds a gradient top area and a
 * white bottom strip showing the app's icon and name. Every asynchronous callback first checks
 * isTimeOut and whether the activity is finishing. The optional skip button starts a Timer whose
 * ticks count down timeNumber on the UI thread and close the ad at zero.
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
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.config.AdPlatConfig;
import ads.config.SplashAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.SplashAdListener;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class OppoNativeSplash2 extends SplashAdBase {
    // 广告平台id
    public final static int ADPLAT_ID = 637;

    /**
     * Static, so it is shared by every instance; log() overwrites it with the configured
     * adPlatConfig.platId, so the prefix can differ from ADPLAT_ID.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native Splash ";

    /**
     * Assigned only in NativeAdInitCallback.onSuccess and destroyed in onFinishClearCache.
     */
    NativeAd mNativeAd;
    /**
     * The first ad of a successful load; initView reads its title and description, and it receives
     * click and exposure reports.
     */
    private INativeAdData mNativeData;
    /**
     * Seconds left on the skip countdown; startRequestAd replaces the 5 with showMaxTime truncated
     * to int (4.9 becomes 4), and CountdownTick decrements it.
     */
    int timeNumber = 5;

    public OppoNativeSplash2(ViewGroup viewGroup, Context context, SplashAdzConfig adzConfig, AdPlatConfig platConfig, SplashAdListener listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    /**
     * Handed to NativeAd in NativeAdInitCallback; each callback returns early once isTimeOut is
     * set, so results arriving after a timeout are dropped.
     */
    INativeAdListener adListener = new INativeAdListener() {
        // 错误
        @Override
        public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
            // Unlike onAdFailed, this path has no activity-finishing check, so the failure is
            // reported whenever the request has not timed out.
            if (isTimeOut) {
                return;
            }
            String msg = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        // 失败
        public void onAdFailed(NativeAdError nativeAdError) {
            if (isTimeOut) {
                return;
            }
            // ctx is cast to Activity here and throughout the class, so the context passed in must
            // be an Activity or the cast throws.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            log(msg);
            notifyRequestAdFail(msg);
        }

        // 成功
        @Override
        public void onAdSuccess(List<INativeAdData> list) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // A null or empty ad list counts as a failed request, not as success with nothing to
            // show.
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            log(" request success refs.size() : " + list.size());
            // Only the first ad is used; any further entries in the list are ignored.
            mNativeData = list.get(0);
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " ad not valid");
                return;
            }
            // The first image file's URL is preferred; the first icon URL is used only when no
            // image URL was found, e.g. image list empty and icon list holding one file yields the
            // icon URL.
            String imgurl = null;
            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
            if (imgFiles != null && imgFiles.size() > 0) {
                INativeAdFile iNativeAdFile = imgFiles.get(0);
                if (iNativeAdFile != null) {
                    imgurl = iNativeAdFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgurl);
            String iconurl = null;
            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile iNativeAdFile = iconFiles.get(0);
                if (iNativeAdFile != null) {
                    iconurl = iNativeAdFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconurl);
            String url = imgurl;
            if (url == null) {
                url = iconurl;
            }
            // Both URLs null, or the chosen one being an empty string, ends the request as a
            // failure before any network fetch.
            if (url == null || url.isEmpty()) {
                log(" url 为空");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            log(" 开始请求网络图片");
            // With maxWidth and maxHeight of 0 Volley decodes the bitmap without downscaling;
            // RGB_565 drops the alpha channel and stores 2 bytes per pixel.
            ImageRequest request = new ImageRequest(
                    url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (isTimeOut) {
                                return;
                            }
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            // Success is reported to the base class before initView builds the
                            // layout, so the layout is built only after an image actually decoded.
                            notifyRequestAdSuccess();
                            initView(bitmap);
                        }
                    },
                    0,
                    0,
                    ImageView.ScaleType.FIT_XY,
                    Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (isTimeOut) {
                                return;
                            }
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log(" 网络图片请求失败");
                            notifyRequestAdFail(TAG + " 网络图片请求失败");
                        }
                    });
            // singleton was set in startRequestAd before the SDK was initialised, so it is
            // non-null by the time this listener runs.
            singleton.addToRequestQueue(request);
        }
    };

    /**
     * Shared end point for the skip click and the countdown reaching zero; nothing is reported if
     * the activity is already finishing.
     */
    final void closeAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            log(" 关闭广告");
            notifyCloseAd();
        }
    }

    // 关闭点击
    private View.OnClickListener closeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            log(" tv_skip onClick");
            closeAd();
        }
    };

    // 应用描述
    private String getAppDesc() {
        // Fixed text shown under the app name in the bottom strip, whatever the ad contains.
        return "游戏创造快乐";
    }

    /**
     * Loads the launcher icon of the package named by CommonUtil.getAppPkgName; any exception
     * yields null, and initView then omits the icon and drops the name's RIGHT_OF rule.
     */
    public static Drawable getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    CommonUtil.getAppPkgName(context), 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取app的名字
     */
    private String getAppName(Context context) {
        // Returns the label of the same package getAppIcon uses, shown as the app name in the
        // bottom strip.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    CommonUtil.getAppPkgName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 通过名称获取资源id
     */
    public static int getIdByName(Context context, String className, String name) {
        // Looks up a resource id by reflection on the nested classes of <packageName>.R; -1 means
        // the class or field was not found or any exception occurred.
        int id = -1;

        try {
            String packageName = context.getPackageName();
            Class<?> r = Class.forName(packageName + ".R");
            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names take the form Outer$Inner, so "com.app.R$drawable" splits to
                // "drawable" and matches className "drawable".
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            AdDebugHelper.LogDByDebug(name + " is not exits");
        }
        return id;
    }

    /**
     * Scales the bitmap so its longer side equals 80% of the screen width; with a 1080 px screen,
     * 600x400 gives ratio 864/600 = 1.44 and 864x576, while 400x600 gives 576x864. A square image
     * takes the width branch.
     */
    private PictureSize getPictureParams(Context context, Bitmap refbitmap) {
        float screenwidth = BaseActivityHelper.getScreenWidth(context);
        float width = refbitmap.getWidth();
        float height = refbitmap.getHeight();
        float radio = (screenwidth * 0.8f) / width;
        if (width < height) {
            radio = (screenwidth * 0.8f) / height;
        }
        PictureSize pictureSize = new PictureSize();
        pictureSize.width = (int) (width * radio);
        pictureSize.height = (int) (height * radio);
        return pictureSize;
    }

    /**
     * Last size computed by getPictureParams for the splash image, set in initView.
     */
    private PictureSize picSize;

    class PictureSize {
        public int width;
        public int height;
    }

    /**
     * Volley request queue, obtained in startRequestAd and used by adListener to fetch the ad
     * image.
     */
    private VolleySingleton singleton;

    // 图片加载完成后构建开屏布局
    private void initView(Bitmap splashimg) {
        log(" 网络图片请求成功");
        // Reached from the image response after notifyRequestAdSuccess; returns without drawing if
        // the ad data is gone or the activity is finishing.
        if (mNativeData == null) {
            return;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // 横竖屏
        int orientation = this.ctx.getResources().getConfiguration().orientation;

        RelativeLayout mainlayout = new RelativeLayout(this.ctx);
        // Id 999 lets bottomLayout be placed BELOW this layout further down.
        mainlayout.setId(999);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // In portrait the ad area takes 87% of the display height, e.g. 2000 px gives 1740 px, and
        // the white bottom strip fills the rest; other orientations use the full height.
        final float height = dm.heightPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (
                height*0.87f));
        if (orientation != Configuration.ORIENTATION_PORTRAIT){
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height));
        }
        // Both the ad area and the bottom strip go into the base class's rootView, which
        // onFinishClearCache empties.
        rootView.addView(mainlayout, layoutParams);

        // 图片
        {
            // 获取控件显示的大小
            picSize = getPictureParams(this.ctx, splashimg);
            ImageView splashImage = new ImageView(this.ctx);
            // Id 1 is what the title's BELOW rule refers to, just as id 2 on the title is used by
            // the description.
            splashImage.setId(1);//只要可以区分即可
            splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
            splashImage.setImageBitmap(splashimg);

            // A tap reports the click to the SDK, then to the base class, then removes the views
            // and destroys the NativeAd.
            splashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeData != null) {
                        log("mNativeData 调用点击");
                        mNativeData.onAdClick(v);
                    }
                    notifyClickAd();
                    onFinishClearCache();
                }
            });
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
            final float h = dm.heightPixels;
            RelativeLayout.LayoutParams name_para = new RelativeLayout.LayoutParams(
                    picSize.width, picSize.height);

            name_para.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The image is pushed down by one fifth of the display height, e.g. 400 px on a 2000
            // px display.
            name_para.setMargins(0, ((int) (h/5)), 0, 0);

            mainlayout.addView(splashImage, name_para);
        }

        // 标题
        {
            TextView adName = new TextView(this.ctx);
            adName.setId(2);
            adName.setText(mNativeData != null ? mNativeData.getTitle() : "");
            adName.setTextSize(24);
            adName.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams name_para = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            name_para.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Places the title under the image through its id 1.
            name_para.addRule(RelativeLayout.BELOW, 1);
            name_para.setMargins(0, 30, 0, 20);
            mainlayout.addView(adName, name_para);

            // mNativeData cannot be null here because initView returned early otherwise.
            AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
            AdDebugHelper.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());
        }

        // 描述
        {
            TextView adDesc = new TextView(this.ctx);
            adDesc.setText(mNativeData != null ? mNativeData.getDesc() : "");
            adDesc.setTextSize(14);
            adDesc.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams name_para = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            name_para.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Places the description under the title through its id 2.
            name_para.addRule(RelativeLayout.BELOW, 2);
            mainlayout.addView(adDesc, name_para);
        }

        // 按钮跳转
        {

            // 广告点击事件
            final Button actionButton = new Button(this.ctx);
            // Same click handling as the image, with the button itself passed to the SDK as the
            // clicked view.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeData != null) {
                        log("mNativeData 调用点击");
                        mNativeData.onAdClick(actionButton);
                    }
                    notifyClickAd();
                    onFinishClearCache();
                }
            });

            RelativeLayout.LayoutParams name_para = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            name_para.addRule(RelativeLayout.CENTER_HORIZONTAL);
            name_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // The button sits 100 px above the bottom edge of the ad area, not of the screen.
            name_para.setMargins(0, 0, 0, 100);
            // When the app package's R.drawable has no btn_action (-1), the common R class's
            // drawable stands in.
            int action_drawable = getIdByName(this.ctx, "drawable", "btn_action");
            if (-1 == action_drawable) action_drawable = R.drawable.btn_action;
            actionButton.setBackgroundDrawable(this.ctx.getResources().getDrawable(action_drawable));
            mainlayout.addView(actionButton, name_para);
        }

        int red[] = {Color.rgb(251, 127, 127), Color.rgb(251, 87, 87),
                Color.rgb(249, 56, 56)};
        int blue[] = {Color.rgb(68, 151, 243), Color.rgb(49, 124, 217),
                Color.rgb(35, 101, 195)};
        int yellow[] = {Color.rgb(255, 129, 9), Color.rgb(254, 116, 25),
                Color.rgb(253, 106, 36)};
        int grenn[] = {Color.rgb(102, 205, 152), Color.rgb(78, 193, 139),
                Color.rgb(60, 185, 129)};
        // 随机渐变色
        int[] colors = red;

        Random rand = new Random();
        // nextInt(5) yields 0 to 4. Both 0 and 1 pick red.
        int d = rand.nextInt(5);
        switch (d) {
            case 0:
            case 1:
                colors = red;
                break;
            case 2:
                colors = blue;
                break;
            case 3:
                colors = yellow;
                break;
            case 4:
                colors = grenn;
                break;
        }
        AdDebugHelper.LogDByDebug(TAG + " d : " + d);

        // The three shades of the chosen palette form a top-to-bottom gradient behind the whole ad
        // area.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);

        mainlayout.setBackgroundDrawable(gradientDrawable);

        // 跳过按钮
        log(" 跳过按钮 : " + ((SplashAdzConfig) adzConfig).skipBtn);
        // Only a value of exactly 1 adds the skip button; with any other value no countdown Timer
        // is started.
        if (((SplashAdzConfig) adzConfig).skipBtn == 1) {
            showSkipButton(mainlayout);
        }

        // 添加广告标签
        {
            TextView ad_text = new TextView(this.ctx);
            // Dark label at alpha 0xb4 of 255, anchored to the bottom-left corner of the ad area.
            ad_text.setBackgroundColor(Color.argb(0xb4, 0x1e, 0x1e, 0x1e));
            ad_text.setTextColor(Color.WHITE);
            ad_text.setTextSize(9);
            ad_text.setText("广告");

            RelativeLayout.LayoutParams adlayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            adlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            adlayoutParams.setMargins(2, 0, 2, 0);
            mainlayout.addView(ad_text, adlayoutParams);

        }

        // 通知展示
        notifyShowAd();
        // 曝光回调
        if (null != mNativeData) {
            // Exposure is reported with mainlayout as the shown view, right after notifyShowAd
            // tells the base class the ad is visible.
            log("mNativeData 调用曝光");
            mNativeData.onAdShow(mainlayout);
        }

        // 底部内容
        RelativeLayout bottomLayout = new RelativeLayout(this.ctx);
        // Fills everything below mainlayout through the BELOW rule on id 999, so in portrait it
        // covers the remaining 13% of the height.
        bottomLayout.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams bl_para = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bl_para.addRule(RelativeLayout.BELOW, mainlayout.getId());

        rootView.addView(bottomLayout, bl_para);

        // 居中
        RelativeLayout tempLayout = new RelativeLayout(this.ctx);
        RelativeLayout.LayoutParams tp_para = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The holder is centred in the strip so icon, name and description move as one group.
        tp_para.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomLayout.addView(tempLayout, tp_para);

        {
            Drawable dicon = getAppIcon(this.ctx);
            ImageView appimg = new ImageView(this.ctx);
            // Id 666 anchors the name's RIGHT_OF rule; the name's id 888 anchors the description.
            appimg.setId(666);
            if (dicon != null) {
                appimg.setImageDrawable(dicon);
                int intrinsicWidth = dicon.getIntrinsicWidth();
                int intrinsicHeight = dicon.getIntrinsicHeight();
                // The icon is drawn as a fixed 50 dp square, regardless of its intrinsic size.
                RelativeLayout.LayoutParams layparam = new RelativeLayout.LayoutParams(
                        CommonUtil.dip2px(this.ctx, 50), CommonUtil.dip2px(this.ctx, 50));
                tempLayout.addView(appimg, layparam);
            }

            //  app 名
            TextView appname = new TextView(this.ctx);
            appname.setText(getAppName(this.ctx));
            appname.setTextSize(24);
            appname.setTextColor(Color.BLACK);
            appname.setId(888);
            RelativeLayout.LayoutParams apnaparam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Without an icon the name sits at the holder's top-left with no margin.
            if (dicon != null) {
                apnaparam.addRule(RelativeLayout.RIGHT_OF, appimg.getId());
                apnaparam.setMargins(30, 0, 0, 0);
            } else {
                apnaparam.setMargins(0, 0, 0, 0);
            }

            tempLayout.addView(appname, apnaparam);

            //  app 描述
            TextView appdesc = new TextView(this.ctx);
            appdesc.setTextSize(16);
            appdesc.setText(getAppDesc());
            RelativeLayout.LayoutParams apnadescparam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            apnadescparam.addRule(RelativeLayout.ALIGN_LEFT, appname.getId());
            // The description lines up with the name's left edge, directly under it.
            apnadescparam.addRule(RelativeLayout.BELOW, appname.getId());
            tempLayout.addView(appdesc, apnadescparam);

        }

        // In landscape mainlayout already spans the full height, so the strip's content is hidden.
        if (orientation != Configuration.ORIENTATION_PORTRAIT){
            tempLayout.setVisibility(View.GONE);
        }
    }

    final void log(String s) {
        // Rebuilds the prefix from the current config on every call, so adPlatConfig must be set
        // before log is first used.
        TAG = adPlatConfig.platId + "------Oppo Native Splash ";

        AdDebugHelper.LogDByDebug(TAG + s);
    }

    private void showSkipButton(RelativeLayout mainlayout) {
        // Builds a top-right skip control: the icon as background, the countdown number on the
        // left, the skip label on the right, inside a larger clickable container.
        TextView countdownTextView = new TextView(ctx);
        int closeIconResId = R.drawable.ic_ad_skip;
        if (-1 != closeIconResId) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getMetrics(dm);
            // Screen density converts the dp-like constants below into pixels.
            float density = dm.density;

            Drawable cIcon = ctx.getResources().getDrawable(closeIconResId);
            RelativeLayout closeAdContainer = new RelativeLayout(ctx);
            closeAdContainer.setBackgroundDrawable(cIcon);
            closeAdContainer.setPadding(0, 0, 0, 0);
            int intrinsicWidth = cIcon.getIntrinsicWidth();
            int intrinsicHeight = cIcon.getIntrinsicHeight();
            RelativeLayout.LayoutParams ftlp = new RelativeLayout.LayoutParams(
                    intrinsicWidth, intrinsicHeight);
            ftlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            RelativeLayout centerContainer = new RelativeLayout(ctx);

            centerContainer.setOnClickListener(closeClick);

            {
                // At density 3, padding is 60 px, margin 120 px and topMargin 30 px. The clickable
                // container is icon width + 60 and icon height + 120.
                int padding = (int) (20 * density);
                int margin = (int) (40 * density);
                centerContainer.addView(closeAdContainer, ftlp);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        intrinsicWidth + padding, intrinsicHeight + margin);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                int topMargin = (int) (10 * density);
                // The right margin reuses padding, keeping the control 20 dp from the right edge.
                params.setMargins(0, topMargin, padding, 0);

                if (mainlayout != null) mainlayout.addView(centerContainer, params);

                RelativeLayout.LayoutParams tv_para = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tv_para.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                tv_para.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                // The countdown is inset by 15% of the icon width, e.g. 15 px for a 100 px icon;
                // the skip label uses the same inset from the right.
                int tmp_margin_left = (int) (intrinsicWidth * 0.15f);
                tv_para.setMargins(tmp_margin_left, 0, 0, 0);
                // Starts from timeNumber as set by startRequestAd, before the first tick.
                countdownTextView.setText(Integer.toString(timeNumber));
                countdownTextView.setTextSize(16);
                closeAdContainer.addView(countdownTextView, tv_para);

                RelativeLayout.LayoutParams tv_para_close = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tv_para_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                tv_para_close.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                tv_para_close.setMargins(0, 0, tmp_margin_left, 0);

                Timer timer = new Timer();
                // First tick after one second, then one per second; from 5 the label reads 4, 3,
                // 2, 1, 0 and the ad closes at 0, about five seconds in.
                timer.schedule(new CountdownTask(this, countdownTextView, timer), 1000, 1000);

                TextView jump_tv = new TextView(ctx);
                jump_tv.getPaint().setFakeBoldText(true);
                jump_tv.setText("跳过");
                jump_tv.setTextSize(16);
                jump_tv.setTextColor(Color.WHITE);
                closeAdContainer.addView(jump_tv, tv_para_close);

                // Label and container share closeClick, so a tap on either closes the ad.
                jump_tv.setOnClickListener(closeClick);
            }
        }
    }

    @Override
    public void onFinishClearCache() {
        // Runs after an ad click; it empties rootView and destroys the NativeAd, if one was
        // created.
        log(" onFinishClearCache");
        if (rootView != null) {
            rootView.removeAllViews();
        }
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
        }
    }

    @Override
    public void requestTimeOut() {
        // On timeout this calls the base class's finish; the listeners stop reacting because they
        // check isTimeOut.
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Returns false for any precondition that fails; true only means the SDK init was posted,
        // and results arrive later through adListener.
        log("广告开始");

        // Nothing is requested unless OppoSdkManager reports the device as Oppo.
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }
        double showmaxtime = ((SplashAdzConfig) adzConfig).showMaxTime;
        // Truncates the configured seconds, e.g. 3.7 becomes 3, which then seeds the skip
        // countdown.
        timeNumber = (int) showmaxtime;

        // adIdVals holds "appid,pid"; "a,b,c" gives appid a and pid b, and extra entries are
        // ignored.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2)
            return false;
        final String appid = adIdVals[0];
        final String pid = adIdVals[1];

        log(" appid : " + appid);
        log(" pid : " + pid);

        // ",b" splits into two entries but leaves appid empty, so it is rejected here.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

        // Obtained before the SDK init so the image request in adListener has a queue to use.
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        // 运行于UI线程
        ((Activity) this.ctx).runOnUiThread(new InitRunnable(this, appid, pid));
        return true;
    }

/**
 * Carries the adapter and both ids to the UI thread, where it starts OppoSdkManager.init with a
 * NativeAdInitCallback.
 */
static class InitRunnable implements Runnable {
    final OppoNativeSplash2 outer;
    final String appId;
    final String pid;

    InitRunnable(OppoNativeSplash2 outer, String appId, String pid) {
        this.outer = outer;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(outer.ctx, appId, new NativeAdInitCallback(this));
    }
}

/**
 * Once the SDK is initialised, creates the NativeAd for the pid with the adapter's listener and
 * starts loading; any exception becomes a request failure.
 */
static class NativeAdInitCallback implements OppoSdkManager.InitCallback {
    final InitRunnable runnable;

    NativeAdInitCallback(InitRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess() {
        try {
            runnable.outer.mNativeAd = new NativeAd(
                    runnable.outer.ctx,
                    runnable.pid,
                    runnable.outer.adListener);
            runnable.outer.mNativeAd.loadAd();
        } catch (Exception e) {
            runnable.outer.log("开屏初始化失败:" + e.toString());
            runnable.outer.notifyRequestAdFail(e.toString());
        }
    }
}

/**
 * Runs on the Timer's own thread and hands each tick to the UI thread, since TextView updates must
 * happen there; while the activity is finishing, ticks are skipped but the Timer keeps running.
 */
static class CountdownTask extends TimerTask {
    final OppoNativeSplash2 outer;
    final TextView view;
    final Timer timer;

    CountdownTask(OppoNativeSplash2 outer, TextView view, Timer timer) {
        this.outer = outer;
        this.view = view;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (outer.ctx == null || ((Activity) outer.ctx).isFinishing()) {
            return;
        }
        ((Activity) outer.ctx).runOnUiThread(new CountdownTick(this));
    }
}

/**
 * Runs on the UI thread; once timeNumber reaches zero or below it cancels the Timer and closes the
 * ad, so no further ticks follow.
 */
static class CountdownTick implements Runnable {
    final CountdownTask task;

    CountdownTick(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.outer.timeNumber--;
        task.view.setText(String.valueOf(task.outer.timeNumber));
        if (task.outer.timeNumber <= 0) {
            task.timer.cancel();
            task.outer.closeAd();
        }
    }
}
}
