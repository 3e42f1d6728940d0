/*
 * Runs native ads by building one adapter per class registered under "native" in DauAdzManager,
 * constructing each by reflection and passing itself as the AdCallback so adapter events come back
 * here. Requests go through the inherited startRequestAd with the wanted ad count. Loaded ad data
 * is forwarded to the NativeAdCallback, and controller-level failures go through
 * notifyReceiveAdFailed. The adapter that last reported a show is kept in currentAd so that pause
 * and resume reach it. A click turns off permission to show interstitials.
 */
package ads.controller;

import android.content.Context;

import com.weltaria.common.UserAppHelper;

import ads.adapter.AdsAdapter;
import ads.adapter.BaseNativeAd;
import ads.adapter.NativeAdData;
import ads.config.AdPlatConfig;
import ads.config.NativeAdzConfig;
import ads.listener.AdCallback;
import ads.listener.NativeAdCallback;
import ads.manager.DauAdzManager;

import java.util.List;

/**
 * 原生控制器
 */
public class NativeAdController extends RotaBannerAd implements AdCallback {
    Context context;
    /**
     * Null until an adapter calls onShowNativeAd, so pause and resume do nothing before the first
     * show.
     */
    BaseNativeAd currentAd;

    NativeAdCallback listener;

    /**
     * Config, context and listener are assigned before init(context) runs, since newDAUAdsdapter
     * reads context and config when building adapters.
     */
    public NativeAdController(NativeAdzConfig config, Context context, NativeAdCallback adListener) {
        this.config = config;
        this.context = context;
        this.listener = adListener;
        adapters = DauAdzManager.getInstance().getAdapterClass().get("native");
        init(context);
    }


    public void close() {

    }

    @Override
    protected AdsAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig adPlatConfig) {
        try {
            // getConstructor only finds a public constructor with exactly (Context,
            // NativeAdzConfig, AdPlatConfig, AdCallback); a missing constructor, a failing
            // constructor or a class that is not a BaseNativeAd is caught below.
            BaseNativeAd adapter = (BaseNativeAd) adapterClass.getConstructor(Context.class, NativeAdzConfig.class, AdPlatConfig.class, AdCallback.class)
                    .newInstance(context, config, adPlatConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            // Null signals to the caller that this adapter class could not be built.
            return null;
        }
    }

    @Override
    public void notifyReceiveAdFailed(String msg) {
        this.listener.onReceiveNativeAdFailed(msg);
    }

    public void pause() {
        if (currentAd != null) {
            currentAd.onPause();
        }
    }

    public void requestAds(int adNum) {

        startRequestAd(adNum);
    }//请求广告的方法


    public void resume() {
        if (currentAd != null) {
            currentAd.onResume();
        }
    }

    public void startRequestAd(int adNum) {
        super.startRequestAd(adNum);
    }

    @Override
    public void onClickNativeAd(BaseNativeAd adapter) {
        // A click on any native ad blocks interstitials through
        // UserAppHelper.setAllowShowInter(false).
        UserAppHelper.setAllowShowInter(false);
    }

    @Override
    public void onReceiveNativeAdFailed(BaseNativeAd dauAdapter, String error) {
    }

    @Override
    public void onReceiveNativeAdSuccess(BaseNativeAd dauAdapter, List<NativeAdData> data) {
        // The data list from the adapter is passed on as is.
        listener.onReceiveNativeAdSuccess(data);//回调出去
    }

    @Override
    public void onShowNativeAd(BaseNativeAd adapter) {
        currentAd = adapter;
    }
}
