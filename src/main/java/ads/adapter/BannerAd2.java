/*
 * An abstract base for banner ad adapters: it decides whether a banner may be requested, starts
 * the request in a subclass, places the returned view in the banner container and passes each
 * lifecycle event to reporting and to a core listener. handle() first checks that the close
 * interval has passed since the last banner close, then rereads online settings, starts the
 * timeout timer and calls the subclass's startRequestAd(). The subclass then calls
 * notifyRequestAdSuccess or notifyRequestAdFail, and addAdView, which leads on to notifyShowAd.
 * Once the inherited isTimeOut flag is set, late results are dropped, and after finish() the
 * listener is null, so later events only reach the reports.
 */
package ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.TypeUtil;

import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.controller.BannerController;
import ads.dau.helper.AdDebugHelper;
import ads.listener.AdAdapterListener;
import ads.view.BannerRootView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class BannerAd2 extends AdsAdapter {
    protected BannerRootView rootView;
    /**
     * Reset by getOnlineConfig on each request and never left below 1.
     */
    protected float bannerScaleSize = 1f;
    protected boolean isShowLeftCloseBtn = false; // 打开/关闭 左上角关闭小按钮
    protected boolean isShowShamBtn = false; // 打开/关闭 预展示 假的关闭按钮
    protected int delay_show_closeButton_banner = 0; // 延迟展示 关闭按钮
    protected AdAdapterListener coreListener;
    /**
     * Starts true and is set to false only by hideCloseBtn; nothing here sets it back.
     */
    public boolean showCloseBtn = true;

    public BannerAd2(ViewGroup rootView, Context ctx, BannerAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdAdapterListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        // The cast means any container that is not a BannerRootView fails with a
        // ClassCastException here.
        this.rootView = (BannerRootView) rootView;
        this.coreListener = coreListener;
    }

    /**
     * Runs from handle before each request, so every request rereads the settings and draws the
     * random flags again.
     */
    private void getOnlineConfig() {
        Object scaleSizeObj = BaseActivityHelper.getOnlineConfigParams("banner_scale_size");
        bannerScaleSize = TypeUtil.ObjectToFloatDef(scaleSizeObj, 0);
        AdDebugHelper.LogD(" banner_scale_size: " + bannerScaleSize);
        // A missing or unparseable value becomes 0 and is raised to 1; for example 0.8 becomes 1,
        // while 1.5 is kept.
        if (bannerScaleSize < 1) {
            bannerScaleSize = 1;
        }

        Object isShowLeftBtnObj = BaseActivityHelper.getOnlineConfigParams("show_left_closebutton_banner");
        float showLeftPercent = TypeUtil.ObjectToFloatDef(isShowLeftBtnObj, 0);
        // Math.random() * 10 falls in [0, 10), so the setting acts as a chance out of ten: with 3,
        // a draw up to 3 passes, about 30%. Because a draw of exactly 0 is excluded, a setting of
        // 0 never turns the button on.
        float leftDraw = TypeUtil.ObjectToFloat(Math.random() * 10.0);
        AdDebugHelper.LogD(" show_left_closeButton_banner: " + showLeftPercent + " isLeftShowClose:" + leftDraw);
        if (leftDraw != 0 && leftDraw <= showLeftPercent) {
            isShowLeftCloseBtn = true;
        } else {
            isShowLeftCloseBtn = false;
        }

        Object isShowShamObj = BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton_banner");
        float showShamPercent = TypeUtil.ObjectToFloatDef(isShowShamObj, 0);
        float shamDraw = TypeUtil.ObjectToFloat(Math.random() * 10.0);
        AdDebugHelper.LogD(" show_sham_closeButton_banner: " + showShamPercent + " isPreShowClose:" + shamDraw);
        // Here the zero test is on the setting itself, so a setting of 0 always leaves the flag
        // off.
        if (showShamPercent != 0 && shamDraw <= showShamPercent) {
            isShowShamBtn = true;
        } else {
            isShowShamBtn = false;
        }

        Object delayObj = BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton_banner");
        // Defaults to 0 when the setting is missing or cannot be parsed.
        delay_show_closeButton_banner = TypeUtil.ObjectToIntDef(delayObj, 0);
        AdDebugHelper.LogD(" delay_show_closeButton_banner: " + delay_show_closeButton_banner);
    }

    public void addAdView(View view) {
        // A view that arrives after the request timed out is discarded, so it can neither replace
        // the current banner nor be reported as shown.
        if (isTimeOut) {
            AdDebugHelper.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }
        if (view == null) {
            AdDebugHelper.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
            return;
        }
        if (rootView == null) {
            AdDebugHelper.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }

        // The ad keeps its own size and is centered in the container.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Clearing first keeps a single ad in the container; the previous banner is replaced, not
        // stacked.
        rootView.removeAllViews();
        rootView.addView(view, adParams);

        // The show is counted once the view is attached.
        notifyShowAd();
    }

    /**
     * 资源回收
     */
    @Override
    public void finish() {
        // Subclass cleanup runs while the listener is still set; after that, the notify methods
        // still report but no longer call the listener.
        onFinishClearCache();
        coreListener = null;
    }

    /**
     * 获取点击点，按广告的比例数来
     */
    @Override
    public String getBannerClickPos() {
        // Returns the recorded touch point as fractions of the container size, each with three
        // decimals, joined by a comma.
        int bannerWidth = rootView.getWidth();
        int bannerHeight = rootView.getHeight();

        float scaleValue = ctx.getResources().getDisplayMetrics().density;
        AdDebugHelper.LogD("getBannerClickPos width : " + bannerWidth);
        AdDebugHelper.LogD("getBannerClickPos height : " + bannerHeight);
        AdDebugHelper.LogD("getBannerClickPos scale : " + scaleValue);

        float width_x = rootView.getBanner_X() / rootView.getWidth();
        float height_y = rootView.getBanner_Y() / rootView.getHeight();

        AdDebugHelper.LogD("getBannerClickPos width_x : " + width_x);
        AdDebugHelper.LogD("getBannerClickPos height_y : " + height_y);

        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        // Forcing '.' as the decimal mark keeps the comma between the two values unambiguous in
        // locales that use a comma for decimals.
        decimalFormatSymbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalFormatSymbols);
        return df.format(width_x) + "," + df.format(height_y);
    }

    /**
     * 获取横幅关闭间隔时间
     */
    public int getBannerCloseTime() {
        BannerAdzConfig banConfig = (BannerAdzConfig) adzConfig;
        // Seconds become milliseconds and intValue truncates, so 1.5 s gives 1500 ms.
        Double clsTimeDouble = banConfig.banCloseTime * 1000; // banCloseTime单位秒， clsTime单位毫秒
        int clsTime = clsTimeDouble.intValue();

        Object closeTimeObj = BaseActivityHelper.getOnlineConfigParams("CLOSE_INTERVAL");
        int closeTime = TypeUtil.ObjectToIntDef(closeTimeObj,0) * 1000;
        AdDebugHelper.LogDByDebug("getBannerCloseTime clsTime : " + clsTime + " CLOSE_INTERVAL:" + closeTime);
        // A non-zero online CLOSE_INTERVAL, given in seconds, overrides the zone setting: 30 gives
        // 30000 ms. A missing value or 0 falls back to the zone's value.
        if (closeTime != 0) {
            return closeTime;
        } else {
            return clsTime;
        }
    }

    /**
     * Uses the same banRefreshTime as the refresh interval, but the platform banShowTime does not
     * override it.
     */
    public int getBannerFailTime() {
        BannerAdzConfig banConfig = (BannerAdzConfig) adzConfig;
        Double failTimeDouble = banConfig.banRefreshTime * 1000; // banRefreshTime单位秒， failTime单位毫秒
        int failTime = failTimeDouble.intValue(); //秒换算成毫秒
        return failTime;
    }

    /**
     * 获取横幅刷新间隔时间
     */
    public int getBannerRefreshTime() {
        BannerAdzConfig banConfig = (BannerAdzConfig) adzConfig;
        Double refTimeDouble = banConfig.banRefreshTime * 1000; // banRefreshTime单位秒， refTime单位毫秒
        int refTime = refTimeDouble.intValue();
        // A positive platform banShowTime wins, in seconds: 2.5 becomes 2500 ms.
        if (adPlatConfig.banShowTime > 0) {
            return (int) (adPlatConfig.banShowTime * 1000);
        }
        return refTime;
    }


    /**
     * 判断时间间隔，是否可以显示横幅
     */
    @Override
    public boolean handle(int hasPreLoaded) {
        long clsTime = getBannerCloseTime();
        // Negative until the close interval has passed since the last close: with a close at time
        // T and an interval of 30000 ms, requests are refused until T + 30000.
        long spaceTime = System.currentTimeMillis() - (BannerController.getCloseBannerTime() + clsTime);

        AdDebugHelper.LogD("关闭横幅时间:" + BannerController.getCloseBannerTime()
                + " 关闭横幅间隔：" + clsTime
                + " 显示横幅时间差：" + spaceTime);
        if (spaceTime < 0) {
            return false;
        }
        getOnlineConfig();
        // The timer starts before the request so that a request which never answers times out. If
        // startRequestAd returns false, the timer is stopped so that no timeout fires for a
        // request that never began.
        startTimer();
        if (startRequestAd()) {
            // Only cache requests are reported at this point; success is reported as either a
            // cache or a waterfall result further down.
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        } else {
            stopTimer();
            return false;
        }
    }

    public abstract boolean startRequestAd();

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    public abstract void onFinishClearCache();

    /**
     * true : 高内存
     */
    public boolean isHighMemoryBanner() {
        // Returns false here; a subclass may override it.
        return false;
    }

    /**
     * 隐藏关闭按钮
     */
    public void hideCloseBtn() {
        showCloseBtn = false;
    }


    @Override
    public void notifyClickAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    /**
     * 通知展示成功
     */
    @Override
    public void notifyShowAd() {
        // After a timeout, the show is neither reported nor passed to the listener.
        if (isTimeOut) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd();
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    /**
     * 通知请求成功
     */
    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        // Stopping the timer stops a timeout from firing after a result has already arrived.
        stopTimer();
        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    /**
     * 通知请求失败
     */
    @Override
    public void notifyRequestAdFail(String errormsg) {
        if (isTimeOut) {
            return;
        }
        AdDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + errormsg);
        // As on success, the timer is stopped before the failure is reported.
        stopTimer();
        reportRequestAdFail(errormsg);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, errormsg);
        }
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        // Unlike the other notify methods, this neither checks isTimeOut nor calls the listener;
        // it only reports.
        reportShowAdError(code, msg);
    }
}
