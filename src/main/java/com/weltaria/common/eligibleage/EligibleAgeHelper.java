/*
 * Reads the configured age level through ConstantReader on every call and shows a freshly built
 * EligibleAgeAlert for it, so a changed constant takes effect on the next call.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;

import com.weltaria.common.ConstantReader;

public class EligibleAgeHelper {

    /**
     * The age the game is rated for (8, 12 or 16), from the constant UnderageLimitLevel; 0 when
     * it is not set.
     */
    public static int getUnderAgeLimitLevelStatic() {
        // With the default 0 the alert still shows, without an icon and with 0 in its message.
        return ConstantReader.getAdsContantValueInt("UnderageLimitLevel", 0);
    }

    public static void showEligibleAgeAlert(Activity activity) {
        showEligibleAgeAlert(activity, null);
    }

    /**
     * The listener, when given, hears when the notice closes.
     */
    public static void showEligibleAgeAlert(Activity activity, EligibleAgeAlert.OnEligibleDismissListener listener) {
        new EligibleAgeAlert(activity, getUnderAgeLimitLevelStatic(), listener).show();
    }
}
