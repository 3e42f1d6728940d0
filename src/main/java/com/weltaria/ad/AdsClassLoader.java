package com.weltaria.ad;

import com.valdarix.ad.manager.AdsClassLoaderManager;

import ads.adapter2.AdAdapter;
import ads.adapter2.MediationAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What DbtAdSdkManager registers by name: the ad manager of each union type (only DBT, adzUnionType
 * 0, has one) and the adapter classes each controller picks from by platform id.
 */
public class AdsClassLoader implements AdsClassLoaderManager {

    @Override
    public HashMap<String, List<Class<?>>> getAdapterClass() {
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        // The OPPO adapters go here as they come into the build: "app" OppoSplashApp; "banner"
        // OppoBannerAdapter, OppoNativeBanner, OppoNativeBanner2; "inters" OppoInterAdapter,
        // OppoNativeInterstitialAd, OppoInterstitialAd, OppoNativeInterstitial,
        // OppoNativeVideoInters, OppoExpressInterAdapter, OppoNativeInterstitial2,
        // OppoNativeInterstitial3, OppoNativeInters; "video" OppoVideoAd; "splash" OppoSplashAd,
        // OppoNativeSplash, OppoNativeSplash2; "native" OppoNativeAdapter, OppoNativeAd.
        adapters.put("app", new ArrayList<Class<?>>());
        adapters.put("banner", new ArrayList<Class<?>>());
        adapters.put("inters", new ArrayList<Class<?>>());
        adapters.put("video", new ArrayList<Class<?>>());
        adapters.put("splash", new ArrayList<Class<?>>());
        adapters.put("native", new ArrayList<Class<?>>());
        return adapters;
    }

    @Override
    public HashMap<String, AdAdapter> getManagerClass() {
        HashMap<String, AdAdapter> managers = new HashMap<>();
        managers.put("DAUAdsManagerDBT", MediationAdAdapter.getInstance());
        return managers;
    }
}
