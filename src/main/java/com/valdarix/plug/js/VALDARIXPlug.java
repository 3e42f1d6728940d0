/*
 * Relays ad lifecycle events from Java to the game's script engine: each public method is a
 * fixed-name pass-through to toScript, which keeps no state and never reads the JSON.
 */
package com.valdarix.plug.js;

import engine.JsEngine;

/**
 * The engine side of VALDARIXAds: each callback hands its JSON, such as {"code":0}, to the game's
 * script function of the same name.
 */
public class VALDARIXPlug {

    /**
     * The function name is a plain string, so it must match the script's function exactly;
     * renaming a Java method does not change the name the script receives.
     */
    private static void toScript(String function, String json) {
        JsEngine.call(function, json);
    }

    public static void onBannerShowCallback(String json) {
        toScript("onBannerShowCallback", json);
    }

    public static void onBannerClickCallback(String json) {
        toScript("onBannerClickCallback", json);
    }

    public static void onBannerCloseCallback(String json) {
        toScript("onBannerCloseCallback", json);
    }

    public static void onInterstitialShowCallback(String json) {
        toScript("onInterstitialShowCallback", json);
    }

    public static void onInterstitialClickCallback(String json) {
        toScript("onInterstitialClickCallback", json);
    }

    public static void onInterstitialCloseCallback(String json) {
        toScript("onInterstitialCloseCallback", json);
    }

    public static void onSplashShowCallback(String json) {
        toScript("onSplashShowCallback", json);
    }

    public static void onSplashClickCallback(String json) {
        toScript("onSplashClickCallback", json);
    }

    public static void onSplashCloseCallback(String json) {
        toScript("onSplashCloseCallback", json);
    }

    public static void onVideoRewardedCallback(String json) {
        toScript("onVideoRewardedCallback", json);
    }
}
