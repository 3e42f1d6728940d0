package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.listener.AdAdapterListener;
import ads.dau.helper.AdDebugHelper;

import java.util.List;
import java.util.Random;

public class OppoNativeBanner2 extends BannerAd2 {
    public final static int ADPLAT_ID = 637;
    private static String TAG = ADPLAT_ID + "------Oppo Native Banner ";
    private RelativeLayout bannerRootView = null;
    private float density = 0;
    private Button closeBtn;
    private boolean isLoad = false;
    private boolean isClosed = false;
    NativeAd mNativeAd;
    private INativeAdData mNativeData;
    private VolleySingleton singleton;
    public OppoNativeBanner2(ViewGroup viewGroup, Context context, BannerAdzConfig adzConfig, AdPlatConfig platConfig, AdAdapterListener recaller) {
        super(viewGroup, context, adzConfig, platConfig, recaller);
    }

    INativeAdListener nativeAdListener = new INativeAdListener() {
        @Override
        public void onAdError(NativeAdError nativeAdError, INativeAdData refs) {
            if(isTimeOut){
                return;
            }
            String msg = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            log(" onAdError msg : " + msg);
            if (!isLoad) {
                notifyRequestAdFail(msg);
            }
        }

        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            if(isTimeOut){
                return;
            }
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            String msg = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            AdDebugHelper.LogDByDebug(TAG  + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdSuccess(List<INativeAdData> refs) {
            if (isTimeOut) {
                return;
            }
            if(ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            AdDebugHelper.LogDByDebug(TAG + " 请求成功  ");
            if (refs == null || refs.size() == 0) {
                AdDebugHelper.LogDByDebug(TAG + " request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            AdDebugHelper.LogDByDebug(TAG + " request success refs.size() : " + refs.size());
            mNativeData = refs.get(0);
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            isLoad = true;
            String imgUrl = null;
            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
            if (imgFiles != null && imgFiles.size() > 0) {
                INativeAdFile iNativeAdFile = imgFiles.get(0);
                if (iNativeAdFile != null) {
                    imgUrl = iNativeAdFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgUrl);

            String iconUrl = null;
            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile iNativeAdFile = iconFiles.get(0);
                if (iNativeAdFile != null) {
                    iconUrl = iNativeAdFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconUrl);
            if (imgUrl == null) {
                imgUrl = iconUrl;
            }
            if (imgUrl == null || imgUrl.isEmpty()) {
                log(" url 为空");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            String title = mNativeData.getTitle();
            String desc = mNativeData.getDesc();
            AdDebugHelper.LogDByDebug(TAG + " request success title : " + title);
            AdDebugHelper.LogDByDebug(TAG + " request success desc : " + desc);
            if ((title == null || title.isEmpty()) && (desc == null || desc.isEmpty())) {
                AdDebugHelper.LogDByDebug(TAG + " 文本为空，没法渲染");
                notifyRequestAdFail(TAG + " 文本为空，没法渲染");
                return;
            }
            if (imgUrl == null || imgUrl.isEmpty()) {
                return;
            }
            AdDebugHelper.LogDByDebug(TAG + " 开始请求网络图片");
            ImageRequest imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (isTimeOut) {
                        return;
                    }
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if (bitmap != null) {
                        AdDebugHelper.LogDByDebug(TAG  + " 网络图片请求成功");
                        notifyRequestAdSuccess();
                        initBannerView(bitmap);
                        return;
                    }
                    AdDebugHelper.LogDByDebug(TAG + " Icon请求失败");
                    notifyRequestAdFail(TAG + " request failed");
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (isTimeOut) {
                        return;
                    }
                    if (ctx != null && !((Activity)ctx).isFinishing()) {
                        AdDebugHelper.LogDByDebug(TAG + " 网络图片请求失败");
                        notifyRequestAdFail(TAG + " 网络图片请求失败");
                    }
                }
            });
            singleton.addToRequestQueue(imageRequest);
        }
    };

    private void closeAd() {
        log("  closeBtn 关闭广告");
        onFinishClearCache();
        if(!isClosed) {
            notifyCloseAd();
            OppoSdkManager.getInstance().setBannerCloseTime(System.currentTimeMillis() / 1000);
            isClosed = true;
        }
    }

    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float f = displayMetrics.widthPixels;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        f /= width;
        float iconHeight = height;
        height = (int)(bannerHeightDp * bannerScale * displayMetrics.density + 0.5f);
        if (iconHeight * f > height) {
            f = (bannerHeightDp * bannerScale * displayMetrics.density + 0.5f)  / iconHeight;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (width * f), (int) (iconHeight * f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return layoutParams;
    }

    private int getResourcesID(Context context, String defType, String name) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(name, defType, applicationInfo.packageName);
    }


    float bannerHeightDp = 50;
    float bannerScale;

    private void initBannerView(Bitmap icon) {
        if (mNativeData == null) {
            return;
        }
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }

        if (bannerRootView == null) {
            return;
        }

        float scale = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("banner_scale_size"), 1f);
        log("banner_scale_size：" + scale);

        bannerScale = scale;

        //背景
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(ctx, bannerHeightDp * scale)
        );
        rootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (bannerRootView != null)
            bannerRootView.setLayoutParams(rootLayoutParams);


        RelativeLayout bannerView = new RelativeLayout(ctx);
        bannerView.setBackgroundColor(Color.WHITE);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNativeData != null) {
                    log("mNativeData 调用点击");
                    mNativeData.onAdClick(view);
                    notifyClickAd();

                    if (closeBtn != null)
                        closeBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log("点击广告2秒后移除广告");
                                closeAd();
                            }
                        }, 2000);

                }
            }
        });
        if (bannerRootView != null)
            bannerRootView.addView(bannerView, rootLayoutParams);

        ImageView imageView = new ImageView(ctx);
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.addView(imageView);

        if (icon != null) {
            RelativeLayout.LayoutParams params = getPictureParams(ctx, icon);
            params.setMargins(12, 0, 0, 0);
            imageView.setImageBitmap(icon);
            imageView.setLayoutParams(params);
        }

        String title = "";
        String desc = "";
        if (mNativeData != null) {
            title = mNativeData.getTitle();
            desc = mNativeData.getDesc();
        }

        if (title != null && !title.isEmpty()) {
            //设置标题
            TextView textView = new TextView(ctx);
            textView.setText(title);
            textView.setTextSize(15);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.BLACK);
            TextPaint tp = textView.getPaint();
            tp.setFakeBoldText(true);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (bannerHeightDp * density / 2 + 0.5f)
            );

            layoutParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            textView.setLayoutParams(layoutParams);
            layoutParams.setMargins(12, 0, 0, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setScaleY(scale);

            bannerView.addView(textView);
        }

        if (desc != null && !desc.isEmpty()) {
            //设置描述
            TextView textView = new TextView(ctx);
            textView.setText(desc);
            textView.setTextSize(10);
            textView.setTextColor(Color.BLACK);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);


            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (bannerHeightDp * density / 2 + 0.5f)
            );

            layoutParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            layoutParams.setMargins(12, 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setScaleY(scale);

            bannerView.addView(textView);
        }

        int delay_time = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton_banner"), 0);
        float showFakeProbability = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton_banner"), 0f);
        log("delay_show_closebutton_banner: " + delay_time + " show_sham_closebutton_banner:" + showFakeProbability);
        int resourcesID = getResourcesID(ctx, "drawable", "ic_ad_close");
        Drawable drawable = ctx.getResources().getDrawable(resourcesID);
        closeBtn = new Button(ctx);

        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        closeBtn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20));
        int bannerRootViewId = bannerRootView.getId();
        if (bannerRootViewId == -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, bannerRootViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, bannerRootViewId);
        }

        layoutParams.setMargins(0, 0, 0, 0);
        closeBtn.setLayoutParams(layoutParams);

        if (showFakeProbability != 0) {
            Random rnd = new Random();
            float f = rnd.nextFloat();
            if (f * 10 <= showFakeProbability) {
                log("设置虚假关闭按钮");

                closeBtn.setOnClickListener(null);
                closeBtn.setClickable(false);
            } else {
                log("不设置虚假关闭按钮");
            }
        }
        double delay = delay_time * 1000;
        closeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeBtn != null) {
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, (int) delay);
        bannerRootView.addView(closeBtn);

        //广告标识
        TextView adLabel = new TextView(ctx);
        adLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adLabel.setTextColor(Color.rgb(180, 180, 180));
        adLabel.setTextSize(9);
        adLabel.setText("广告");
        RelativeLayout.LayoutParams adLabelParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adLabel.setScaleY(scale);
        bannerView.addView(adLabel, adLabelParams);

        addAdView(bannerRootView);

        if (mNativeData != null) {
            log("mNativeData 调用曝光");
            mNativeData.onAdShow(bannerRootView);
        }
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Oppo Native Banner ";
        AdDebugHelper.LogDByDebug(TAG + msg);
    }



    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoad = false;
                    if (bannerRootView != null) {
                        bannerRootView.removeAllViews();
                    }

                    if (nativeAdListener != null) {
                        nativeAdListener = null;
                    }
                    if (mNativeAd != null) {
                        mNativeAd.destroyAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("onFinishClearCache  e :" + e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isLoad = false;
        isClosed = false;

        String adIdVals = adPlatConfig.adIdVals;
        String[] split = adIdVals.split(",");
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }
        log("ids : " + split);
        if (split.length < 2) {
            return false;
        }
        String  appid = split[0];
        String posid = split[1];
        log("appid : " + appid);
        log("pid : " + posid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(posid)) {
            return false;
        }

        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        long curTime = System.currentTimeMillis() / 1000;
        if (!OppoSdkManager.getInstance().canShowBanner(curTime)) {
            log("canShowBanner false : ");
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }
        hideCloseBtn();
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;

        bannerRootView = new RelativeLayout(ctx);
        ((Activity)ctx).runOnUiThread(new InitTask(this, appid, posid));
        return true;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

static class InitTask implements Runnable {
    final OppoNativeBanner2 banner;
    final String appId;
    final String pid;

    InitTask(OppoNativeBanner2 nativeBanner, String appId, String pid) {
        this.banner = nativeBanner;
        this.appId = appId;
        this.pid = pid;
    }

    public void run() {
        OppoSdkManager.getInstance().init(this.banner.ctx, this.appId, new InitCallback(this));
    }
}

static class InitCallback implements OppoSdkManager.InitCallback {
    final InitTask task;

    InitCallback(InitTask initTask) {
        this.task = initTask;
    }

    public void onSuccess() {
        InitTask initTask = this.task;
        OppoNativeBanner2 nativeBanner = initTask.banner;
        nativeBanner.mNativeAd = new NativeAd(nativeBanner.ctx, initTask.pid, nativeBanner.nativeAdListener);
        this.task.banner.mNativeAd.loadAd();
    }
}
}
