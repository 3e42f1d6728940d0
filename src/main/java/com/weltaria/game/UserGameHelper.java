/*
 * Reports interstitial outcomes to the game's script by passing JsEngine a JSON text whose code
 * field carries the result.
 */
package com.weltaria.game;

import engine.JsEngine;

/**
 * The game's own callbacks for interstitials it asked for, handed to the game's script.
 */
public class UserGameHelper {

    /** 1 when an interstitial was ready to show, 0 when none was. */
    public static void showInterstitialResultCallback(int result) {
        // The int is written unquoted, so 1 becomes {"code":1}, a number and not a string.
        JsEngine.call("showInterstitialResultCallback", "{\"code\":" + result + "}");
    }

    public static void showInterstitialCloseCallback() {
        JsEngine.call("showInterstitialCloseCallback", "{\"code\":0}");
    }
}
