/*
 * Shows an Oppo template (native express) ad as an interstitial by wrapping the SDK's ad view in a
 * dimmed full-screen overlay that also holds an ad label and a close button. startRequestAd checks
 * the device, the comma-separated ids, the activity and the permission, then queues
 * OppoExpressLoadTask on the UI thread; its OppoExpressInitCallback sizes a NativeTempletAd, wires
 * it to adListener and loads it. onAdSuccess keeps the first returned view, and initView builds
 * the overlay, sets isLoad and reports success; startShowAd later attaches the overlay to the
 * activity and renders it. The close button, an SDK close and a render failure each detach the
 * overlay and report a close.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarix.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdReporter;

import java.util.List;

public class OppoExpressInterAdapter extends BaseInterstitialAd {

    public static final int ADPLAT_ID = 758;// 广告平台id
    /**
     * Rebuilt by log on every call from adPlatConfig.platId, so this ADPLAT_ID-based value is only
     * seen before the first log.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Express Inter ";// log标记
    private RelativeLayout intersRootView;
    NativeTempletAd mNativeTempletAd;
    private INativeTempletAdView mINativeTempletAdView;
    /**
     * Set true only at the end of initView, once the overlay is fully built; cleared on load
     * failure and in onFinishClearCache.
     */
    private boolean isLoad = false;

    public OppoExpressInterAdapter(Context context, InterAdzConfig baseAdzConfig, AdPlatConfig baseAdPlatConfig, AdReporter baseAdReporter) {
        super(context, baseAdzConfig, baseAdPlatConfig, baseAdReporter);
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        // Nothing is released when ctx is null; a finishing activity still has its views released.
        if (ctx == null) {
            return;
        }
        log(" onFinishClearCache");
        isLoad = false;
        // The SDK view is destroyed and the overlay detached; dropping the reference keeps a later
        // onAdSuccess from destroying the same view a second time.
        if (mINativeTempletAdView != null) {
            mINativeTempletAdView.destroy();
            removeAdView();
            mINativeTempletAdView = null;
        }
        if (adListener != null) {
            adListener = null;
        }
    }

    @Override
    public int getShowOutTime() {
        return 4 * 1000;
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Fails at once, without requesting, when OppoSdkManager reports a non-Oppo device.
        if (!OppoSdkManager.getInstance().isOppo()) return false;
        // adIdVals must hold at least "appId,posId": for example "a1,p2" yields appId a1 and posId
        // p2, while a value with no comma gives one element and fails the next check; entries
        // after the second are ignored.
        String ids[] = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String posId = ids[1];
        log("appid : " + appId);
        log("pid : " + posId);

        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context; a
        // finishing activity refuses the request.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new OppoExpressLoadTask(this, appId, posId));
        return true;
    }

    /**
     * The failure, success and render callbacks ignore events that arrive after the request timed
     * out or once the activity is gone, so late SDK results report nothing.
     */
    INativeTempletAdListener adListener = new INativeTempletAdListener() {
        @Override
        public void onAdClose(INativeTempletAdView view) {
            log(" onAdClicked 关闭广告");
            removeAdView();
            notifyCloseAd();
        }

        @Override
        public void onAdShow(INativeTempletAdView view) {
            log(" onAdExposure 成功展示");
            notifyShowAd();
        }

        @Override
        public void onAdClick(INativeTempletAdView view) {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoad = false;
            String msg = " onAdLoadFailed 请求失败 load error code: " + nativeAdError.code + " msg:" + nativeAdError.msg;
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdSuccess(List<INativeTempletAdView> iNativeTempletAdViews) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // An empty list or a null first element counts as a request failure; only the first
            // view of the list is used.
            if (iNativeTempletAdViews == null || iNativeTempletAdViews.size() == 0 || iNativeTempletAdViews.get(0) == null) {
                notifyRequestAdFail(" ad null");
                return;
            }
            // A view from an earlier load is destroyed before it is replaced, so only one SDK view
            // is held at a time.
            if (mINativeTempletAdView != null) {
                mINativeTempletAdView.destroy();
            }
            mINativeTempletAdView = iNativeTempletAdViews.get(0);
            initView(mINativeTempletAdView);
        }

        @Override
        public void onRenderSuccess(INativeTempletAdView view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdRenderSuccess 渲染成功");
        }

        @Override
        public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " onRenderFailed 渲染失败 load error code: " + nativeAdError.code + " msg:" + nativeAdError.msg;
            log(msg);
            removeAdView();
            // Rendering only starts in startShowAd after the overlay is attached, so a render
            // failure is handled as a close rather than as a request failure.
            notifyCloseAd();
        }
    };

    /**
     * Builds the overlay that startShowAd attaches: the ad view centred with 10 px side margins,
     * an ad label at its bottom end and a close button above its right edge. Success is reported
     * only after all of this is in place; a null SDK view reports failure instead.
     */
    private void initView(INativeTempletAdView nativeTempletAdView) {
        // Detaches any overlay left from a previous load before a new one replaces it.
        removeAdView();
        View adView = nativeTempletAdView.getAdView();
        if (adView == null) {
            notifyRequestAdFail(" ad view null");
            return;
        }
        log(" 加载成功");
        ViewGroup vg_adroot = (ViewGroup) adView;
        intersRootView = new RelativeLayout(ctx);
        // An alpha of 180 out of 255 gives a translucent dark backdrop behind the ad.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        RelativeLayout.LayoutParams adVgparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adVgparams.setMargins(10, 0, 10, 0);
        adVgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The fixed id lets the label and the close button position themselves against the ad view
        // through the ALIGN_BOTTOM and ABOVE rules.
        vg_adroot.setId(1001);
        vg_adroot.setBackgroundColor(Color.parseColor("#ffffff"));
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            intersRootView.addView(vg_adroot, adVgparams);
            // Returning true consumes touches on the backdrop, so they do not reach the activity
            // content underneath while the ad is shown.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        //广告角标
        TextView adLogo = new TextView(ctx);
        adLogo.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adLogo.setTextColor(Color.WHITE);
        adLogo.setTextSize(10);
        adLogo.setText("广告");
        RelativeLayout.LayoutParams adLogoParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLogoParam.addRule(RelativeLayout.ALIGN_BOTTOM, vg_adroot.getId());
        adLogoParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        adLogoParam.setMargins(0, 0, 12, 4);
        adLogo.setLayoutParams(adLogoParam);
        if (intersRootView != null) {
            intersRootView.addView(adLogo);
        }

        // 关闭按钮显示
        int width = 0, height = 0;
        Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        width = closeDrawable.getIntrinsicWidth();
        height = closeDrawable.getIntrinsicHeight();
        int imgResource = R.drawable.ic_ad_close;
        // clsbtnPosition picks the icon: 1 keeps the default one, 2 uses the outside-view one, and
        // any other value keeps the default drawable.
        if (adPlatConfig.clsbtnPosition == 1) {
            imgResource = R.drawable.ic_ad_close;
            closeDrawable = ctx.getResources().getDrawable(imgResource);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            imgResource = R.drawable.ic_ad_close_outview;
            closeDrawable = ctx.getResources().getDrawable(imgResource);
        }

        String sizes = adPlatConfig.clsbtnSize;
        // Only the first comma-separated entry of clsbtnSize is used, converted with dip2px, and a
        // zero keeps the intrinsic size. Position 2 makes the button taller than it is wide: a
        // width of 50 px gives a height of (int)(50 * 1.6) = 80 px, while other positions make it
        // square.
        if (adPlatConfig.clsbtnPosition != 0 && sizes != null) {
            String[] szStrings = sizes.split(",");
            try {
                float tempSize = TypeUtil.ObjectToFloat(szStrings[0]);
                if (tempSize != 0) {
                    width = CommonUtil.dip2px(UserAppHelper.curApp(), tempSize);
                    if (adPlatConfig.clsbtnPosition == 2) {
                        height = (int) (width * 1.6);
                    } else {
                        height = width;
                    }
                }
            } catch (NumberFormatException numberFormatException) {
                // A malformed size only logs, and the intrinsic dimensions stay in place.
                log(" parseDouble failed" + numberFormatException);
            }
        }
        RelativeLayout.LayoutParams cbParam = new RelativeLayout.LayoutParams(
                width, height);
        // Placed above the ad view's id and aligned to the parent's right, the button sits just
        // over the ad's top right corner, 10 px in from the edge.
        cbParam.addRule(RelativeLayout.ABOVE, vg_adroot.getId());
        cbParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        cbParam.rightMargin = 10;
        cbParam.bottomMargin = 10;
        Button clBtn = new Button(ctx);
        clBtn.setBackgroundDrawable(closeDrawable);
        clBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" onClickRemove 关闭广告");
                removeAdView();
                notifyCloseAd();
            }
        });
        if (intersRootView != null) {
            intersRootView.addView(clBtn, cbParam);
        }

        // Marked as loaded only after the close button is added, so isLoaded stays false while the
        // overlay is incomplete.
        isLoad = true;
        notifyRequestAdSuccess();
    }


    @Override
    public void startShowAd() {
        log(" 准备展示广告 ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The banner is hidden before the interstitial covers the screen.
        new DbtBannerAd().hideBanner(ctx);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (intersRootView != null) {
                    RelativeLayout.LayoutParams vgparams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Detaching from any earlier parent first is needed because Android throws
                    // IllegalStateException when a view that already has a parent is added again.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    ((Activity) ctx).addContentView(intersRootView, vgparams);
                    if (mINativeTempletAdView != null) {
                        // Rendering starts only once the overlay is attached; onRenderSuccess or
                        // onRenderFailed follows.
                        mINativeTempletAdView.render();
                    }
                }
            }
        });
    }

    /**
     * Only detaches the overlay and keeps both the overlay and the SDK view, so it can be called
     * repeatedly and before any load.
     */
    private void removeAdView() {
        if (intersRootView != null) {
            ViewGroup group = (ViewGroup)intersRootView.getParent() ;
            if(group != null) {
                group.removeView(intersRootView);
            }
        }
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + " ------Oppo Express Inter ";
        AdDebugHelper.LogDByDebug(TAG + msg);
    }

/**
 * Queued on the UI thread by startRequestAd; it starts SDK init with the app id and passes itself
 * on, so the init callback can reach the adapter and the placement id.
 */
static class OppoExpressLoadTask implements Runnable {
    final OppoExpressInterAdapter adapter;
    final String appId;
    final String posId;

    OppoExpressLoadTask(OppoExpressInterAdapter adapter, String appId, String posId) {
        this.adapter = adapter;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void run() {
        OppoSdkManager.getInstance().init(this.adapter.ctx, this.appId, new OppoExpressInitCallback(this));
    }
}

/**
 * Runs after SDK init succeeds: the template is sized to the screen width less 10 dp and to 0.6 of
 * the screen height (a 2000 px tall screen gives 1200 px before conversion to dp), then the
 * NativeTempletAd is created with adapter.adListener and loaded.
 */
static class OppoExpressInitCallback implements OppoSdkManager.InitCallback {
    final OppoExpressLoadTask task;

    OppoExpressInitCallback(OppoExpressLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        int screenWidth = CommonUtil.getScreenWidth(UserAppHelper.curApp());
        float heightPx = (float) (CommonUtil.getScreenHeight(UserAppHelper.curApp()) * 0.6);// 屏幕高度的0.6
        int width = CommonUtil.px2dip(UserAppHelper.curApp(), screenWidth) - 10;
        int height = CommonUtil.px2dip(UserAppHelper.curApp(), heightPx);
        NativeAdSize nativeAdSize = new NativeAdSize.Builder()
                .setWidthInDp(width)
                .setHeightInDp(height).build();// 模板宽高
        this.task.adapter.mNativeTempletAd = new NativeTempletAd(this.task.adapter.ctx, this.task.posId, nativeAdSize, this.task.adapter.adListener);
        this.task.adapter.mNativeTempletAd.loadAd();// 调用加载广告
    }
}
}
