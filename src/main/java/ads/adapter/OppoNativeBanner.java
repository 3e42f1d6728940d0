package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdAdapterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OppoNativeBanner extends BannerAd2 {
    private static String TAG = "695------Oppo Native2 Banner ";

    public final static int ADPLAT_ID = 695;// oppo平台ID="695"
    private NativeAdvanceContainer bannerRootView = null;

    private boolean isClosed = false;

    public OppoNativeBanner(ViewGroup viewGroup, Context context, BannerAdzConfig adzConfig, AdPlatConfig platConfig, AdAdapterListener listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // 显示广告逻辑部分。
        TAG = adPlatConfig.platId + "------Oppo Native2 Banner ";

        isClosed = false;
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }

        if (Build.VERSION.SDK_INT > 20) {

            String ids = adPlatConfig.adIdVals;
            String[] splits = ids.split(",");
            log("ids : " + splits);
            if (splits.length < 2)
                return false;
            String appid = splits[0];
            String adPid = splits[1];
            log("appid : " + appid);
            log("pid : " + adPid);

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(adPid)) {
                return false;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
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
            ((Activity) ctx).runOnUiThread(new OppoInitTask(this, appid, adPid));
            return true;
        } else {
            log(" 4.4.4 以下,不展示banner");
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerRootView != null) {
                        bannerRootView.removeAllViews();
                    }
                }
            });
        }
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    // 初始化view
    private void initBannerView(final Bitmap imgbit) {
        if (mNativeData != null && ctx != null && !((Activity) ctx).isFinishing()) {

            RelativeLayout relativeLayout = new RelativeLayout(ctx);
            relativeLayout.setBackgroundColor(Color.WHITE);

            Object config_scale = BaseActivityHelper.getOnlineConfigParams("banner_scale_size");
            float bannerscale = TypeUtil.ObjectToFloatDef(config_scale, 1.0f);
            log("banner_scale_size：" + bannerscale);

            this.bannerScale = bannerscale;

            ImageView imgView = new ImageView(ctx);
            imgView.setId(1);
            imgView.setScaleType(ScaleType.FIT_XY);
            relativeLayout.addView(imgView);

            if (imgbit != null) {
                RelativeLayout.LayoutParams imglp = getPictureParams(ctx, imgbit);
                imglp.setMargins(12, 0, 0, 0);
                imgView.setImageBitmap(imgbit);
                imgView.setLayoutParams(imglp);
            }

            String title = "";
            String desc = "";
            if (mNativeData != null) {
                title = mNativeData.getTitle();
                desc = mNativeData.getDesc();
            }

            if (title != null && !title.isEmpty()) {
                TextView textTitle = new TextView(ctx);
                textTitle.setText(title);
                textTitle.setTextSize(15);
                textTitle.setSingleLine();
                textTitle.setEllipsize(TruncateAt.END);
                textTitle.setTextColor(Color.BLACK);
                textTitle.getPaint().setFakeBoldText(true);
                RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, bannerHeight / 2));
                titlelp.addRule(RelativeLayout.RIGHT_OF, imgView.getId());
                titlelp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                textTitle.setLayoutParams(titlelp);
                titlelp.setMargins(12, 0, 0, 0);
                textTitle.setGravity(Gravity.CENTER_VERTICAL);
                textTitle.setScaleY(bannerscale);

                relativeLayout.addView(textTitle);
            }

            if (desc != null && !desc.isEmpty()) {
                TextView textDesc = new TextView(ctx);
                textDesc.setText(desc);
                textDesc.setTextSize(10);
                textDesc.setTextColor(Color.BLACK);
                textDesc.setSingleLine();
                textDesc.setEllipsize(TruncateAt.END);
                RelativeLayout.LayoutParams desclp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        CommonUtil.dip2px(ctx, bannerHeight / 2));
                desclp.addRule(RelativeLayout.RIGHT_OF, imgView.getId());
                desclp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                desclp.setMargins(12, 0, 0, 0);
                textDesc.setLayoutParams(desclp);
                textDesc.setGravity(Gravity.CENTER_VERTICAL);
                textDesc.setScaleY(bannerscale);
                relativeLayout.addView(textDesc);
            }


            int delay_show_closebutton_banner = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton_banner"), 0);
            float show_sham_closebutton_banner = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton_banner"), 0);
            log("delay_show_closebutton_banner: " + delay_show_closebutton_banner + " show_sham_closebutton_banner:" + show_sham_closebutton_banner);

            int drawableid = getResourcesID(ctx, "drawable", "ic_ad_close");
            final Drawable drawable = ctx.getResources().getDrawable(drawableid);

            final Button closeBtn = new Button(ctx);
            closeBtn.setBackgroundDrawable(drawable);
            closeBtn.setPadding(0, 0, 0, 0);
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            closeBtn.setVisibility(View.GONE);
            int close_width = CommonUtil.dip2px(ctx, 20);
            int close_height = CommonUtil.dip2px(ctx, 20);
            RelativeLayout.LayoutParams lp_closebtn = new RelativeLayout.LayoutParams(
                    close_width, close_height);

            int relativeLayoutId = relativeLayout.getId();
            if (relativeLayoutId == -1) {
                lp_closebtn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lp_closebtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            } else {
                lp_closebtn.addRule(RelativeLayout.ALIGN_TOP, relativeLayoutId);
                lp_closebtn.addRule(RelativeLayout.ALIGN_RIGHT, relativeLayoutId);
            }

            lp_closebtn.setMargins(0, 0, 0, 0);
            closeBtn.setLayoutParams(lp_closebtn);
            if (show_sham_closebutton_banner != 0) {
                Random rand = new Random();
                float rand_num = rand.nextFloat() * 10;
                if (rand_num <= show_sham_closebutton_banner) {
                    log("设置虚假关闭按钮");
                    closeBtn.setOnClickListener(null);
                    closeBtn.setClickable(false);
                } else {
                    log("不设置虚假关闭按钮");
                }
            }
            closeBtn.postDelayed(
                    // 定时器，之后执行定义的任务
                    new Runnable() {
                        @Override
                        public void run() {
                            if (closeBtn != null) {
                                log(" 关闭按钮显示");
                                closeBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }, delay_show_closebutton_banner * 1000);

            relativeLayout.addView(closeBtn);

            TextView adTip = new TextView(ctx);
            adTip.setBackgroundColor(Color.argb(180, 30, 30, 30));
            adTip.setTextColor(Color.rgb(180, 180, 180));
            adTip.setTextSize(9);
            adTip.setText("广告");
            RelativeLayout.LayoutParams adTip_params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            adTip_params
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            adTip_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            adTip.setScaleY(bannerscale);
            relativeLayout.addView(adTip, adTip_params);

            bannerRootView = new NativeAdvanceContainer(ctx);
            bannerRootView.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, CommonUtil.dip2px(ctx, bannerHeight * bannerScale)));

            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, CommonUtil.dip2px(ctx, bannerHeight * bannerScale));
            bannerRootView.addView(relativeLayout, par);

            addAdView(bannerRootView);

            mNativeData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onShow() {
                    log(" setInteractListener  onShow : ");
                }

                @Override
                public void onClick() {
                    log(" setInteractListener  onClick : ");
                    notifyClickAd();
                    if (closeBtn != null) {
                        closeBtn.postDelayed(
                                // 定时器，之后执行定义的任务
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        log("点击广告2秒后移除广告");
                                        closeAd();
                                    }
                                }, 2 * 1000);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    log(" setInteractListener  onError i : " + i + " s : " + s);
                }
            });

            List<View> clickViews = new ArrayList<View>();
            clickViews.add(bannerRootView);

            mNativeData.bindToView(ctx, bannerRootView, clickViews);
        }
    }


    private void log(String msg) {
        AdDebugHelper.LogDByDebug(TAG + msg);
    }

    float bannerHeight = 50;
    float bannerScale;

    /**
     * 动态设置图片的显示大小
     */
    private RelativeLayout.LayoutParams getPictureParams(Context mctx,
                                                         Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        log(" image_width : " + w);
        log(" image_height : " + h);

        float density = mctx.getResources().getDisplayMetrics().density;
        float scale = (bannerHeight * bannerScale * density + 0.5f) / h;
        log(" scale : " + scale);
        w = (int) (w * scale);
        h = (int) (h * scale);
        log(" image_width : " + w);
        log(" image_height : " + h);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return params;
    }

    private int getResourcesID(Context context, String defType, String name) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        int resID = context.getResources().getIdentifier(name,
                defType, appInfo.packageName);
        return resID;
    }

    private void closeAd() {
        log("  closeBtn 关闭广告");
        onFinishClearCache();
        if (!isClosed) {
            notifyCloseAd();
            long curTime = System.currentTimeMillis() / 1000;
            OppoSdkManager.getInstance().setBannerCloseTime(curTime);
            isClosed = true;
        }
    }

    INativeAdvanceLoadListener loadListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {

            if (isTimeOut)
                return;

            if (ctx == null || ((Activity) ctx).isFinishing())
                return;

            AdDebugHelper.LogDByDebug(TAG + " 请求成功  ");
            String failReason = " request failed";
            if (list != null && list.size() != 0) {
                AdDebugHelper.LogDByDebug(TAG + " request success refs.size() : " + list.size());
                mNativeData = list.get(0);
                if (!mNativeData.isAdValid()) {
                    notifyRequestAdFail(TAG + failReason);
                    return;
                }
                List<INativeAdFile> imgFile = mNativeData.getImgFiles();
                String imgurl = null;
                if (imgFile != null && imgFile.size() > 0) {
                    INativeAdFile firstImg = imgFile.get(0);
                    if (firstImg != null) {
                        imgurl = firstImg.getUrl();
                    }
                }
                log(" 请求成功  imgurl : " + imgurl);

                List<INativeAdFile> iconFile = mNativeData.getIconFiles();
                String iconurl = null;
                if (iconFile != null && iconFile.size() > 0) {
                    INativeAdFile firstIcon = iconFile.get(0);
                    if (firstIcon != null) {
                        iconurl = firstIcon.getUrl();
                    }
                }

                log(" 请求成功  iconurl : " + iconurl);

                String loadUrl = imgurl == null ? iconurl : imgurl;
                if (loadUrl == null || loadUrl.isEmpty()) {
                    log(" url 为空");
                    notifyRequestAdFail(TAG + failReason);
                    return;
                }

                String title = mNativeData.getTitle();
                String desc = mNativeData.getDesc();

                AdDebugHelper.LogDByDebug(TAG + " request success title : " + title);
                AdDebugHelper.LogDByDebug(TAG + " request success desc : " + desc);

                if ((title == null || title.isEmpty()) && (desc == null || desc.isEmpty())) {
                    failReason = " 文本为空，没法渲染";
                    AdDebugHelper.LogDByDebug(TAG + " 文本为空，没法渲染");

                    notifyRequestAdFail(TAG + failReason);
                    return;
                }

                if (loadUrl != null && !loadUrl.isEmpty()) {

                    AdDebugHelper.LogDByDebug(TAG + " 开始请求网络图片");
                    ImageRequest request = new ImageRequest(loadUrl,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if (isTimeOut)
                                        return;

                                    if (ctx == null || ((Activity) ctx).isFinishing())
                                        return;
                                    if (bitmap != null) {
                                        notifyRequestAdSuccess();
                                        initBannerView(bitmap);
                                    } else {
                                        AdDebugHelper.LogDByDebug(TAG + " 网络图片请求失败");
                                        notifyRequestAdFail(TAG + " request failed");
                                    }
                                }
                            },
                            0, 0,
                            ImageView.ScaleType.FIT_XY,
                            Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (isTimeOut)
                                        return;

                                    if (ctx == null || ((Activity) ctx).isFinishing())
                                        return;

                                    AdDebugHelper.LogDByDebug(TAG + " 网络图片请求失败");
                                    notifyRequestAdFail(TAG + " 网络图片请求失败");
                                }
                            });
                    singleton.addToRequestQueue(request);
                }
                return;

            } else {
                AdDebugHelper.LogDByDebug(TAG + " request failed");
            }

            notifyRequestAdFail(TAG + failReason);

        }

        @Override
        public void onAdFailed(int i, String s) {
            if (isTimeOut)
                return;

            if (ctx == null || ((Activity) ctx).isFinishing())
                return;

            String cause = " code : " + i +
                    " error : " + s;

            log(" 请求失败 msg : " + cause);
            notifyRequestAdFail(cause);
        }
    };
    private INativeAdvanceData mNativeData;
    private VolleySingleton singleton;

static class OppoInitTask implements Runnable {
    final OppoNativeBanner banner;
    final String appId;
    final String adPid;

    OppoInitTask(OppoNativeBanner banner, String appId, String adPid) {
        this.banner = banner;
        this.appId = appId;
        this.adPid = adPid;
    }

    public void run() {
        OppoSdkManager.getInstance().init(banner.ctx, appId, new InitSuccessCallback(this));
    }

}

static class InitSuccessCallback implements OppoSdkManager.InitCallback {

    final OppoInitTask task;


    InitSuccessCallback(OppoInitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        new NativeAdvanceAd(task.banner.ctx, task.adPid, task.banner.loadListener).loadAd();
    }
}
}
