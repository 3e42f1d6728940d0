/*
 * Drives a banner ad zone. It owns the BannerRootView that adapters draw into, builds platform
 * adapters by reflection for the rotation inherited from RotaBannerAd, and forwards adapter events
 * to the app's BannerListener. show() first tears down the previous banner with close(), then
 * builds a new view and starts requesting. When an adapter reports a shown ad, it replaces the
 * current adapter and may add a close button. That button hides the view and pauses rotation, then
 * restores both after a delay; a static timestamp keeps the last user close.
 */
package ads.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ads.adapter.AdsAdapter;
import ads.adapter.BannerAd2;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdAdapterListener;
import ads.listener.BannerListener;
import ads.manager.DauAdzManager;
import ads.view.BannerRootView;

public class BannerController extends RotaBannerAd implements AdAdapterListener {

    String logTag = "DAUBannerController";

    BannerListener bannerCallback;

    BannerRootView adView;

    Context context;

    /**
     * Static and volatile, so every banner controller shares one last-close timestamp and a read
     * on any thread sees the latest write.
     */
    private static volatile long closeBannerTime;

    /**
     * Builds a 20dp square button from the drawable named ic_ad_close, which must exist in the
     * app's own package.
     */
    private Button getCloseButton(final Context activity, final View adView) {
        int closeId = getResourcesID(activity, "drawable", "ic_ad_close");
        Drawable draw = activity.getResources().getDrawable(closeId);
        Button closeBtn = new Button(activity);
        closeBtn.setBackgroundDrawable(draw);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(closeBtnClick);
        int w = CommonUtil.dip2px(activity, 20);
        int h = CommonUtil.dip2px(activity, 20);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(w, h);
        int id = adView.getId();
        // Without an id no alignment rule can point at the view, so the button goes to the
        // parent's top-right corner; otherwise it is aligned to the view's top and right edges.
        if (id == View.NO_ID) {
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }else {
            mLayoutParams.addRule(RelativeLayout.ALIGN_TOP, id);
            mLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
        }
        mLayoutParams.setMargins(0, 0, 0, 0);
        closeBtn.setLayoutParams(mLayoutParams);
        return closeBtn;
    }

    private View.OnClickListener closeBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            log("closeBtnClick------onClick : ");
            // Stamped before the null check, so the close time is recorded even when no view
            // exists.
            setCloseBannerTime();
            if (adView != null) {
                adView.setVisibility(View.GONE);
                pause();
                // Delays below 15000 ms become 60000. A banCloseTime of 10 gives 10000 and then
                // 60000, while 30 gives 30000 and is kept.
                int time = getBannerCloseTime();
                if (time < 15000) {
                    time = 60000;
                }
                log("closeBtnClick------closeTime " + time);
                // new Handler() takes the looper of the clicking thread, so the restore runs
                // there; the runnable checks adView again because close() may have cleared it in
                // the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After close() the scheduler is null, so resume() does not restart
                        // rotation from this delayed call.
                        resume();
                        log("closeBtnClick------onClick adView : " + adView);
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                }, time);
            }
            // Sent whether or not a view existed.
            bannerCallback.onCloseAd();
        }

    };


    /**
     * Takes the delay from the current adapter when one is set. Otherwise it multiplies
     * banCloseTime by 1000, so the default of 60 gives 60000 ms.
     */
    private int getBannerCloseTime() {
        int closeTime = 60000;
        if(adapter != null){
            // The cast has no check; adapters stored here come from newDAUAdsdapter or onShowAd,
            // and both give a BannerAd2.
            BannerAd2 adapter2 = (BannerAd2) adapter;
            closeTime = adapter2.getBannerCloseTime();
        }else{
            BannerAdzConfig bannerAdzConfig = (BannerAdzConfig) config;
            closeTime = (int) (bannerAdzConfig.banCloseTime * 1000);
        }
        return closeTime;
    }

    public static long getCloseBannerTime() {
        return closeBannerTime;
    }

    public static void setCloseBannerTime() {
        closeBannerTime = System.currentTimeMillis();
        AdDebugHelper.LogD("设置关闭时间:" + closeBannerTime);
    }

    /**
     * adapters must be set before init(), which scans these classes to build the platform id map.
     */
    public BannerController (BannerAdzConfig config, Context context, BannerListener bannerCallback) {
        this.config = config;
        this.context = context;
        this.bannerCallback = bannerCallback;
        AdType = "banner";
        adapters = DauAdzManager.getInstance().getAdapterClass().get(AdType);
        init(context);
    }

    public void show () {
        // close() releases the previous adapter, scheduler and view, so each show builds a new
        // view and starts a fresh rotation.
        close();
        if (adView == null) {
            adView = new BannerRootView(context);
        }
        adView.setVisibility(View.VISIBLE);
        startRequestAd();
    }

    public void show(boolean useHighMemorySDK) {
        // The flag is set before close() and the request, so the new rotation sees it.
        setHighMemorySDK(useHighMemorySDK);
        close();
        if (adView == null) {
            adView = new BannerRootView(context);
        }
        adView.setVisibility(View.VISIBLE);
        startRequestAd();
    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }

    /**
     * Rotation is stopped unless the current adapter is a BannerAd2 whose refresh time exceeds
     * 600000; such an adapter keeps the scheduler running. The adapter's onPause runs in every
     * case.
     */
    public void pause () {
        boolean isPause = false;
        if (adapter != null) {
            // 广告平台刷新时间大于10分钟时不停止轮询
            if (adapter instanceof BannerAd2) {
                BannerAd2 bAdapter = (BannerAd2) adapter;
                double refreshTime =  bAdapter.getBannerRefreshTime();
                if (refreshTime > 600000) {
                    isPause = true;
                }
            }
        }
        if (!isPause) {
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
        }
        if (adapter != null) {
            adapter.onPause();
        }
    }

    /**
     * Mirrors pause(). A shut-down scheduler is replaced by a new single-thread one that runs a
     * fresh RotaTask once after 5000 ms. A null scheduler, as after close(), is left alone.
     */
    public void resume () {
        boolean isResume = true;
        if (adapter != null) {
            if (adapter instanceof BannerAd2) {
                BannerAd2 bAdapter = (BannerAd2) adapter;
                double refreshTime =  bAdapter.getBannerRefreshTime();
                if (refreshTime > 600000) {
                    isResume = false;
                }
            }
        }
        if (isResume) {
            if (scheduler != null && scheduler.isShutdown()) {
                scheduler = null;

                scheduler = Executors.newScheduledThreadPool(1);
                if (rotaTask != null) {
                    rotaTask = null;
                }
                rotaTask = new RotaTask();
                scheduler.schedule(rotaTask, 5000, TimeUnit.MILLISECONDS);
            }
        }

        if (adapter != null) {
            adapter.onResume();
        }

    }

    public void close () {
        if (adapter != null){
            // The listener is cleared before finish(), so callbacks fired during teardown do not
            // reach this controller.
            adapter.setReaAdListener(null);
            adapter.finish();
            adapter = null;
        }

        if (scheduler != null) {
            // shutdownNow interrupts a running rotation task instead of waiting for it.
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (rotaTask != null) {
            rotaTask = null;
        }
        if(adView != null){
            adView.removeAllViews();

            // The view is removed from its parent so the old view leaves the layout before show()
            // builds a new one.
            ViewGroup parent = (ViewGroup)adView.getParent();
            if(parent != null){
                parent.removeView(adView);
            }
            adView = null;
        }
    }

    /**
     * Null before show() and after close(); the caller places the returned view in its layout.
     */
    public RelativeLayout getAdView() {
        return adView;
    }

    public boolean onBackPressed () {
        boolean result = false;
        if(adapter != null){
            result = adapter.onBackPressed();
        }
        return result;
    }

    public void destroy() {
        this.close();
        this.context = null;
    }

    private int getResourcesID(Context context,String desType,String name){
        ApplicationInfo appInfo = context.getApplicationInfo();
        int resId = context.getResources().getIdentifier(name,desType, appInfo.packageName);
        return resId;
    }

    /**
     * The adapter class needs a public constructor with exactly these five parameter types in this
     * order. Any failure, including a class that is not a BannerAd2, is printed and yields null.
     */
    @Override
    protected AdsAdapter newDAUAdsdapter(Class<?> adapterCls, AdPlatConfig adPlatConfig) {
        try {
            Class<?>[] initParams = new Class[]{
                    ViewGroup.class,            // adsview
                    Context.class,              // Contex
                    BannerAdzConfig.class,      // Ad Zone Config
                    AdPlatConfig.class,         // Ad Platform Config
                    AdAdapterListener.class     // Ad Adapter Listener
            };
            @SuppressWarnings("unchecked")
            Constructor<AdsAdapter> initConstr = (Constructor<AdsAdapter>) adapterCls.getConstructor(initParams);
            // Hands over adView as it is at creation time; the adapter draws into that view.
            return (BannerAd2) initConstr.newInstance(adView, context, config, adPlatConfig, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onReceiveAdSuccess(BannerAd2 adapter) {
        bannerCallback.onReceiveAdSuccess();
    }

    /**
     * Only detaches and finishes the failing adapter; the app hears of failure through
     * notifyReceiveAdFailed.
     */
    @Override
    public void onReceiveAdFailed(BannerAd2 adapter, String errorMsg) {
        if (adapter != null) {
            adapter.setReaAdListener(null);
            adapter.finish();
        }
    }

    @Override
    protected void notifyReceiveAdFailed(String errorCode) {
        bannerCallback.onReceiveAdFailed(errorCode);
    }

    @Override
    public void onClickAd(BannerAd2 adapter) {
        bannerCallback.onClickAd();
    }

    @Override
    public void onCloseAd(BannerAd2 adapter) {
        bannerCallback.onCloseAd();
    }

    /**
     * Ignored once the view or the context is gone. A close button needs three things: the
     * adapter's showCloseBtn, closeBtn == 1 in the config, and the ShowBannerCloseButton constant,
     * which defaults to false.
     */
    @Override
    public void onShowAd(BannerAd2 adapter) {
        if (adView != null) {
            if (context != null) {
                if (adapter != null && adapter.showCloseBtn) {
                    BannerAdzConfig bannerConfig = (BannerAdzConfig) config;
                    if (bannerConfig.closeBtn == 1) {
                        boolean showBannerCloseButton = ConstantReader.getAdsContantValueBool("ShowBannerCloseButton", false) ;
                        if(showBannerCloseButton) {
                            Button closeButton = getCloseButton(context, adView);
                            adView.addView(closeButton);
                        }
                    }
                }

                log("onShowAd------old---this.adapter : " + this.adapter );
                // The old adapter is detached and finished before the new one is stored, so one
                // adapter stays attached to the view.
                if(this.adapter != null){
                    this.adapter.setReaAdListener(null);
                    this.adapter.finish();
                    this.adapter = null;
                }
                this.adapter = adapter;
                bannerCallback.onShowAd();
            }
        }
    }

    private void log(String log){
        AdDebugHelper.LogDByDebug(logTag+"-"+AdType+"-"+log);
    }
}
