/*
 * Every public method goes through send with a fixed event name, so the five funnel steps differ
 * only in that name and in whether a placement is given. Events go out through
 * BaseActivityHelper.onNewEvent with the default channels.
 */
package com.weltaria.ad;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;

import java.util.HashMap;

/**
 * Ad funnel statistics: every show call (All), the calls that got past the time gates (Select),
 * the ads really shown (Show), and the calls made without network (NoNet) or with a network that
 * does not reach out (NoNetPermission).
 */
public class AdsAnalytics {

    private static void send(String event, AdsManagerTemplate.ADSTYPE type, String game, String placement) {
        HashMap<String, Object> params = new HashMap<>();
        // The enum constant's name, INSERT or VIDEO.
        params.put("ad_type", type.name());
        // A null game is sent as "", so the game key is always present.
        params.put("game", game == null ? "" : game);
        // Placement, unlike game, is left out when null; the two no-network events never carry
        // one.
        if (placement != null) {
            params.put("placement", placement);
        }
        BaseActivityHelper.onNewEvent(event, params, null);
    }

    public static void EventAdsAnalyticsAll(Context ctx, AdsManagerTemplate.ADSTYPE type, String game, String placement) {
        send("ads_all", type, game, placement);
    }

    public static void EventAdsAnalyticsSelect(Context ctx, AdsManagerTemplate.ADSTYPE type, String game, String placement) {
        send("ads_select", type, game, placement);
    }

    public static void EventAdsAnalyticsShow(Context ctx, AdsManagerTemplate.ADSTYPE type, String game, String placement) {
        send("ads_show", type, game, placement);
    }

    public static void EventAdsAnalyticsNoNet(Context ctx, AdsManagerTemplate.ADSTYPE type, String game) {
        send("ads_no_net", type, game, null);
    }

    public static void EventAdsAnalyticsNoNetPermission(Context ctx, AdsManagerTemplate.ADSTYPE type, String game) {
        send("ads_no_net_permission", type, game, null);
    }
}
