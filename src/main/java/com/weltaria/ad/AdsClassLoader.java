/*
 * Both methods build new maps on every call from class literals, so every listed adapter class
 * must be present at compile time.
 */
package com.weltaria.ad;

import com.valdarix.ad.manager.AdsClassLoaderManager;

import ads.adapter.*;
import ads.adapter2.AdAdapter;
import ads.adapter2.MediationAdAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * What DbtAdSdkManager registers by name: the ad manager of each union type (only DBT, adzUnionType
 * 0, has one) and the adapter classes each controller picks from by platform id.
 */
public class AdsClassLoader implements AdsClassLoaderManager {

    @Override
    public HashMap<String, List<Class<?>>> getAdapterClass() {
        // Keys are ad kinds: app, banner, inters, video, splash, native and feed.
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        // Arrays.asList gives fixed-size lists, so adding to one later throws
        // UnsupportedOperationException; to extend a kind, build a new list.
        adapters.put("app", Arrays.<Class<?>>asList(OppoSplashApp.class));
        adapters.put("banner", Arrays.<Class<?>>asList(OppoBannerAdapter.class, OppoNativeBanner.class, OppoNativeBanner2.class));
        adapters.put("inters", Arrays.<Class<?>>asList(OppoInterAdapter.class, OppoNativeInterstitialAd.class,
                OppoInterstitialAd.class, OppoNativeInterstitial.class, OppoNativeVideoInters.class,
                OppoExpressInterAdapter.class, OppoNativeInterstitial2.class, OppoNativeInterstitial3.class,
                OppoNativeInters.class));
        adapters.put("video", Arrays.<Class<?>>asList(OppoVideoAd.class));
        adapters.put("splash", Arrays.<Class<?>>asList(OppoSplashAd.class, OppoNativeSplash.class, OppoNativeSplash2.class));
        adapters.put("native", Arrays.<Class<?>>asList(OppoNativeAdapter.class, OppoNativeAd.class));
        // the feed native adapters, which NativeController builds with a CoreListener
        adapters.put("feed", Arrays.<Class<?>>asList(OppoFeedNativeAdapter.class));
        return adapters;
    }

    @Override
    public HashMap<String, AdAdapter> getManagerClass() {
        HashMap<String, AdAdapter> managers = new HashMap<>();
        // The only manager is the instance from MediationAdAdapter.getInstance, under the DBT
        // manager's name.
        managers.put("DAUAdsManagerDBT", MediationAdAdapter.getInstance());
        return managers;
    }
}
