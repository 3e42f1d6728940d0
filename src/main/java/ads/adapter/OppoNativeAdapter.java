/*
 * Connects the Oppo native ad SDK to the BaseNativeAd request flow. startRequestAd checks the
 * "appId,pid" config, the Activity state and the permissions, then posts an InitAndLoadTask to the
 * UI thread. That task initializes the SDK through OppoSdkManager, and NativeAdInitCallback then
 * creates a NativeAd bound to mNativeAdListener and loads it. The listener turns each returned
 * INativeAdData into a NativeAdData with a content map and reports success or failure through the
 * base-class notify methods, unless the request has already timed out. onFinishClearCache destroys
 * the NativeAd and releases the listener.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.dau.helper.AdDebugHelper;
import ads.listener.AdCallback;
import ads.config.AdPlatConfig;
import ads.config.NativeAdzConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * oppo原生广告
 *
 */
public class OppoNativeAdapter extends BaseNativeAd {
    /**
     * Set only in NativeAdInitCallback.onSuccess, so it stays null until SDK init succeeds and is
     * null again after onFinishClearCache.
     */
    NativeAd mNativeAd;

    public static final int ADPLAT_ID = 636;// oppo平台id
    /**
     * Starting value only, because log rebuilds this tag from adPlatConfig.platId on every call.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native ";

    public OppoNativeAdapter(Context ctx, NativeAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallback nativeadCallback) {
        super(ctx, adzConfig, adPlatConfig, nativeadCallback);

    }

    @Override
    public boolean startRequestAd(int adNum) {
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }
        // adIdVals must hold "appId,pid", for example "123,456" gives appId "123" and pid "456".
        // Extra fields are ignored, and a single value returns false.
        String strs[] = adPlatConfig.adIdVals.split(",");
        if (strs.length < 2) {
            return false;
        }


        String appId = strs[0]; // oppo平台的id
        String pid = strs[1]; // 广告位id
        log(" appid : " + appId);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx must be an Activity, because it is cast here and again in the listener callbacks.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new InitAndLoadTask(this, appId, pid));
        return true;
    }

    @Override
    public int getCostomSkipOutTime() {
        // A fixed 10000 for every request, whatever the config says.
        return 10000;
    }

    @Override
    public void onFinishClearCache() {
        // The listener reference is dropped before the ad is destroyed, and both fields end up
        // null so a later request starts from nothing.
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }

        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }


    /**
     * 添加关闭按钮
     */
    private void addCloseButton(ViewGroup parentView) {
        int id_close = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        log(" id_close" + id_close);
        // getIdByName gives -1 when the drawable is missing, and then no button is created.
        if (id_close == -1) {
            return;
        }
        Drawable mIconCloseIcon = ctx.getResources().getDrawable(id_close);
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(mIconCloseIcon);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("  closeBtn 关闭广告");

            }
        });

        // A 20dp square placed at the top right with 20dp top and right margins. The gravity
        // setting takes effect when the parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20));
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.setMargins(0, CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20), 0);
        closeBtn.setLayoutParams(layoutParams);
        // If parentView is null, the button is built but never attached.
        if (parentView != null) {
            parentView.addView(closeBtn);
        }
    }

    INativeAdListener mNativeAdListener = new INativeAdListener() {

        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            // Results are ignored after a timeout or once the Activity is finishing, so a late SDK
            // answer does not notify anyone.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {

                String msg_fail = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
                log(msg_fail);
                notifyRequestAdFail(msg_fail);
            }
        }

        @Override
        public void onAdSuccess(List<INativeAdData> list) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {

                // An empty or null list counts as a failure, not as a success with zero ads.
                if (list == null || list.size() == 0) {
                    log(" ad is null request failed");
                    notifyRequestAdFail(" request failed");
                    return;
                }

                log(" 请求成功  refs.size() : " + list.size());

                List<NativeAdData> list_data = new ArrayList<NativeAdData>();
                // Each SDK item gets its own NativeAdData. data is final so each item's listener
                // calls back into its own SDK object.
                for (final INativeAdData data : list) {
                    NativeAdData adData = new NativeAdData(new NativeAdData.NativeAdItemListener() {
                        @Override
                        public void onShowNativeAd(View view) {
                            log(" onShowNativeAd : ");

                            notifyShowAd();
                            // The steps run in this order: the base-class show notice, then the
                            // SDK exposure report, then the close button. The shown view is cast
                            // to ViewGroup, so it must be one.
                            data.onAdShow(view); //曝光广告
                            addCloseButton((ViewGroup) view);
                        }

                        @Override
                        public void onClickNativeAd(View view) {
                            log(" onClickNativeAd : ");
                            notifyClickAd();
                            data.onAdClick(view); //点击广告
                        }

                        @Override
                        public void onRemoveNativeAd(View view) {

                        }
                    });

                    // Only the first image file's URL is used.
                    List<INativeAdFile> imgFiles = data.getImgFiles();
                    String imgurl = null;
                    if (imgFiles != null && imgFiles.size() > 0) {
                        INativeAdFile iNativeAdFile = imgFiles.get(0);
                        if (iNativeAdFile != null) {
                            imgurl = iNativeAdFile.getUrl();
                        }
                    }

                    log(" 请求成功  imgurl : " + imgurl);

                    String iconUrl = null;
                    List<INativeAdFile> iconFiles = data.getIconFiles();
                    if (iconFiles != null && iconFiles.size() > 0) {
                        INativeAdFile iNativeAdFile = iconFiles.get(0);
                        if (iNativeAdFile != null) {
                            iconUrl = iNativeAdFile.getUrl();
                        }
                    }
                    log(" 请求成功  iconurl : " + iconUrl);


                    HashMap<String, Object> mContent = new HashMap<>();
                    mContent.put("ration_name", "Oppo");
                    mContent.put("title", data.getTitle());
                    mContent.put("sub_title", data.getDesc());
                    mContent.put("click_url", "");
                    mContent.put("click_type", "10");// 点击行为
                    mContent.put("rating", "");
                    // When there is no image URL, the icon URL fills img_url. If neither exists,
                    // both entries are null.
                    if (imgurl == null) {
                        imgurl = iconUrl;
                    }
                    mContent.put("img_url", imgurl);
                    mContent.put("icon_url", iconUrl);
                    mContent.put("company", "Oppo");

                    adData.setContent(mContent);

                    list_data.add(adData);
                }

                // All items are reported in a single call, in the order the SDK returned them.
                notifyRequestAdSuccess(list_data);
            }
        }

        @Override
        public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
            // Only the timeout flag is checked here, not the Activity state.
            if (!isTimeOut) {

                String msg = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
        }
    };

    /**
     * 打印
     */
    private void log(String msg) {

        // The tag comes from the configured platId, so the log prefix follows the config and not
        // ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Oppo Native ";
        AdDebugHelper.LogDByDebug(TAG + msg);
    }

/**
 * Carries the adapter and both ids across the asynchronous init, so the callback can build the ad.
 */
static class InitAndLoadTask implements Runnable {
        final OppoNativeAdapter adapter;
        final String appId;
        final String pid;

        InitAndLoadTask(OppoNativeAdapter adapter, String appId, String pid) {
            this.adapter = adapter;
            this.appId = appId;
            this.pid = pid;
        }

        @Override
        public void run() {
            // Init reports back through NativeAdInitCallback, and the ad is only loaded from its
            // onSuccess.
            OppoSdkManager.getInstance().init(adapter.ctx, appId, new NativeAdInitCallback(this));
        }
    }

static class NativeAdInitCallback implements OppoSdkManager.InitCallback {
        final InitAndLoadTask task;

        NativeAdInitCallback(InitAndLoadTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess() {
            // The listener passed in is whatever mNativeAdListener holds at this moment. The SDK
            // keeps that reference even if the field is cleared later.
            task.adapter.mNativeAd = new NativeAd(task.adapter.ctx, task.pid, task.adapter.mNativeAdListener);
            task.adapter.mNativeAd.loadAd();
        }
    }
}
