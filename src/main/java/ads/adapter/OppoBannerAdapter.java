/*
 * Loads an Oppo banner through the heytap mobad SDK and places it in rootView. startRequestAd
 * checks the platform, the "appId,pid" config, the close-time gate and permissions, then posts
 * BannerInitTask to the UI thread. BannerInitTask initialises the SDK, and BannerInitCallback then
 * creates the BannerAd, attaches adListener and calls loadAd. The listener forwards results to the
 * base class notify methods. The mBannerRequstBack and mShowBack flags make the first ready or
 * show notify, while later ones are only reported. bannerHeight squeezes the view to 50dp in
 * landscape, and onFinishClearCache detaches the listener and the ad.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdAdapterListener;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.weltaria.common.utils.CommonUtil;

public class OppoBannerAdapter extends BannerAd2 {
    private View bannerView;

    /**
     * Static, so it is shared by all instances. log overwrites it with the current platId on every
     * call.
     */
    private static String TAG = "636------Oppo Banner ";
    public static final int ADPLAT_ID = 636;

    public OppoBannerAdapter(ViewGroup rootView, Context ctx, BannerAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdAdapterListener adapterListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, adapterListener);
    }

    
    /**
     * Set true on a failed request and in onFinishClearCache. After that, a close no longer
     * records a close time.
     */
    private boolean mBannerFinish = false;
    BannerAd mBannerAd;
    /**
     * mBannerRequstBack marks that the current load already produced a result, and mShowBack does
     * the same for display. BannerInitCallback.onSuccess clears both before each loadAd.
     */
    boolean mBannerRequstBack = false, mShowBack = false;
    // Banner广告回调
    IBannerAdListener adListener = new IBannerAdListener() {
        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdClose() {
            log(" 关闭广告 ");
            notifyCloseAd();
            if (!mBannerFinish) {
                // Stored in epoch seconds, the same unit startRequestAd passes to canShowBanner.
                OppoSdkManager.getInstance().setBannerCloseTime(System.currentTimeMillis() / 1000);
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            // After a timeout the request is already settled, so a late failure is ignored.
            if (isTimeOut) {
                return;
            }
            // Casts ctx to Activity, so ctx must be an Activity or this throws ClassCastException.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Only the first result of a load is notified. A failure after a ready or an earlier
            // failure is dropped.
            if (mBannerRequstBack) {
                return;
            }
            mBannerRequstBack = true;

            String paramString = "code ： " + code + " paramString : " + msg;
            log(" 请求失败 msg : " + paramString);
            mBannerFinish = true;
            notifyRequestAdFail(paramString);

        }

        @Override
        public void onAdReady() {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" onAdReady mBannerRequstBack : " + mBannerRequstBack);
            // A repeated ready for the same load is only reported as a request, with no second
            // success notification and no re-layout.
            if (mBannerRequstBack) {
                reportRequestAd();
                reportRequest();
                return;
            }
            mBannerRequstBack = true;

            log(" 请求成功 ");
            notifyRequestAdSuccess();

            hideCloseBtn();
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad view is centred in a wrap-content RelativeLayout, and that wrapper is
                    // centred across the full width of rootView.
                    RelativeLayout bannerLayout = new RelativeLayout(ctx);
                    RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A View can have only one parent, so addView would throw
                    // IllegalStateException if the ad view were still attached elsewhere.
                    if (mBannerAd.getAdView().getParent() != null) {
                        ((ViewGroup) mBannerAd.getAdView().getParent()).removeView(mBannerAd.getAdView());
                    }
                    rLP.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    bannerLayout.addView(mBannerAd.getAdView(), rLP);

                    
                    RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);

                    bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

                    if (rootView != null) {
                        // Clears any banner placed by an earlier load before adding the new one.
                        rootView.removeAllViews();
                        rootView.addView(bannerLayout, bannerLayoutParams);
                    }
                    // Runs right after attaching. The height is usually still 0 here, so
                    // bannerHeight takes its layout-listener path.
                    bannerHeight(mBannerAd);
                }
            });


        }

        @Override
        public void onAdFailed(String reason) {
            // The older single-string failure callback is only logged. Failure handling goes
            // through the (int, String) overload.
            log("onAdFailed 老接口");
        }


        @Override
        public void onAdShow() {

            log("  onAdShow : ");
            // Sizing is recomputed on every show. Only the first show notifies, and later shows
            // are only reported.
            bannerHeight(mBannerAd);
            if (mShowBack) {
                log(" =======  mShowBack onAdShow " + OppoBannerAdapter.this);
                reportShow();
                return;
            }
            mShowBack = true;
            notifyShowAd();
            log(" 展示广告 ");
        }

    };

    final void log(String log) {
        TAG = adPlatConfig.platId + "------Oppo Banner ";
        AdDebugHelper.LogDByDebug(TAG + log);
    }

    @Override
    public void onFinishClearCache() {
        mBannerFinish = true;
        // A BannerInitCallback that runs after this point attaches a null listener to its new
        // BannerAd.
        if (adListener != null) {
           adListener = null;
        }
        log(" onFinishClearCache ");

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAd != null) {
                    mBannerAd.setAdListener(null);
                    mBannerAd = null;
                }
            }
        });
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

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Returning false tells VideoAdapter-style callers that no request started.
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }
        String msg;
        // Only API 21 and above request a banner. Older devices fall through to the log message
        // and return false.
        if (Build.VERSION.SDK_INT > 20) {

            // adIdVals must be "appId,pid". For example "123,456" gives appId 123 and pid 456, and
            // extra fields are ignored. String.split drops trailing empty strings, so "123,"
            // yields one element and the method returns false.
            String[] adIDArr = adPlatConfig.adIdVals.split(",");
            mBannerFinish = false;
            if (adIDArr.length < 2) {
                return false;
            }

            final String appId = adIDArr[0];
            final String pid = adIDArr[1];
            log("appid" + " : " + appId);
            log("pid" + " : " + pid);

            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
                return false;
            } else {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return false;
                }

                // OppoSdkManager decides from the current epoch seconds whether a banner may show
                // again after a recorded close.
                if (!OppoSdkManager.getInstance().canShowBanner(System.currentTimeMillis() / 1000)) {
                    msg = "canShowBanner false : ";
                } else {
                    if (OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                        ((Activity) ctx).runOnUiThread(new BannerInitTask(this, appId, pid));
                        // true only means the init task was queued. The load result arrives later
                        // through adListener.
                        return true;
                    } else {
                        msg = "no read phone state permission";
                    }

                }
            }
        } else {
            msg = " 4.4.4 以下,不展示banner";
        }
        log(msg);
        return false;
    }

    /**
     * Last measured ad-view height in pixels, shared with the layout listener to detect changes.
     */
    int bannerRealHeight = 0;
    private void bannerHeight(BannerAd mBannerAd) {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        if (rootView == null)
            return;
        // Portrait leaves scale and padding untouched.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            log("竖屏 ORIENTATION_PORTRAIT");
        } else {
            log("横屏 ORIENTATION_LANDSCAPE");
            int expectHeight = CommonUtil.dip2px(ctx, 50);

            if(mBannerAd != null && mBannerAd.getAdView() != null) {
                bannerRealHeight = mBannerAd.getAdView().getHeight();
                bannerView = mBannerAd.getAdView();
                log("Banner expectHeight " + expectHeight + " realHeight " + bannerRealHeight + " ScaleY " + bannerView.getScaleY() + " getPaddingBottom " + bannerView.getPaddingBottom());

                if (bannerRealHeight > 0) {
                    if (bannerRealHeight > expectHeight) {
                        // Example: realHeight 300px and expectHeight 150px (50dp at density 3)
                        // give scaleY 0.5 and padding -75. Scaling keeps the 300px layout box, so
                        // the negative bottom padding on rootView takes back half of the unused
                        // 150px.
                        bannerView.setScaleY(1.0f * expectHeight / bannerRealHeight);

                        int paddingBootom = -(bannerRealHeight - expectHeight)/2;
                        rootView.setPadding(0,0,0,paddingBootom);
                    } else {
                        //小于期望高度，重置缩放和padding
                        bannerView.setScaleY(1.0f);
                        rootView.setPadding(0,0,0,0);
                    }
                }else {
                    // The height is 0 before layout. This listener reruns the sizing once a
                    // nonzero, changed height appears, and removes itself once the height is nonzero.
                    if (bannerView.getViewTreeObserver() != null) {
                        bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }

                                // The listener removes itself once any nonzero height is seen, so
                                // it fires at most until the first real layout.
                                if (bannerView != null && bannerView.getHeight() != 0) {
                                    bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // 高度就绪且有变化时重新计算
                                if (bannerView != null
                                        && bannerView.getHeight() != 0 && bannerView.getHeight() != bannerRealHeight) {
                                    // Rerunning only on a changed height stops a pass with the
                                    // same height from looping. bannerHeight then takes the
                                    // scaling branch, because the height is now above 0.
                                    bannerRealHeight = bannerView.getHeight();
                                    log("BannerView onGlobalLayout height " + bannerRealHeight);
                                    bannerHeight(mBannerAd);
                                }
                            }
                        });
                    }
                }
                log( " new ScaleY " + bannerView.getScaleY() + " getPaddingBottom " + bannerView.getPaddingBottom());

            }
        }
    }


/**
 * Carries the adapter and parsed ids so SDK initialisation runs as a UI-thread Runnable.
 */
static class BannerInitTask implements Runnable {
    final OppoBannerAdapter adapter;
    final String appId;
    final String pid;

    BannerInitTask(OppoBannerAdapter adapter, String appId, String pid) {
        this.adapter = adapter;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        // Init is asynchronous; the banner is only created in BannerInitCallback.onSuccess.
        OppoSdkManager.getInstance().init(this.adapter.ctx, this.appId, new BannerInitCallback(this));
    }
}

/**
 * Continues the load once OppoSdkManager reports the SDK ready. Only success is handled here.
 */
static class BannerInitCallback implements OppoSdkManager.InitCallback {
    final BannerInitTask task;

    BannerInitCallback(BannerInitTask task) {
        this.task = task;
    }

    @Override
   public void onSuccess() {
        this.task.adapter.log(" loadAd");
        // Clearing both flags first lets the first ready and show of this new load notify the base
        // class.
        this.task.adapter.mBannerRequstBack = false;
        this.task.adapter.mShowBack = false;
        // Each successful init builds a fresh BannerAd with the Activity and placement id,
        // replacing the field.
        this.task.adapter.mBannerAd = new BannerAd((Activity) this.task.adapter.ctx, this.task.pid);
        this.task.adapter.mBannerAd.setAdListener(this.task.adapter.adListener);
        this.task.adapter.mBannerAd.loadAd();
    }
}
}
