/*
 * Every check reads the parameters fresh, so a changed online value takes effect on the next call.
 */
package com.weltaria.ad;

import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;

/**
 * The ad switches the game's online parameters set: "dau_no_ad" turns every ad off, "dau_no_inter"
 * the interstitials and "dau_no_video" the videos; any value other than "" or "0" turns off.
 */
public abstract class AdsManagerTemplateBase {

    private static boolean isOff(String key) {
        String value = BaseActivityHelper.getOnlineConfigParams(key);
        // Null, "" and "0" leave the ad on; values such as "1" or "true" turn it off.
        return !TextUtils.isEmpty(value) && !"0".equals(value);
    }

    public static boolean isNoInterstitial() {
        return isOff("dau_no_ad") || isOff("dau_no_inter");
    }

    /** The home interstitial goes with the others. */
    public static boolean isNoHomeInterstitial() {
        return isNoInterstitial();
    }

    /** Whether the game offers videos at all. */
    public static boolean isShowVideoStatic() {
        // Videos are on only when both switches are unset or "0".
        return !isOff("dau_no_ad") && !isOff("dau_no_video");
    }

    public static boolean isAllowShowVideo() {
        return isShowVideoStatic();
    }
}
