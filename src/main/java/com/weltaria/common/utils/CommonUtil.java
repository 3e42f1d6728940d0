/*
 * Small helpers over the context's display metrics and package name, plus the choice of app key,
 * which depends on the app type.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;

public class CommonUtil {

    /** Same flag as UserApp/UserAppHelper.setAllowShowInter. */
    public static void setAllowShowInter(boolean allow) {
        UserAppHelper.setAllowShowInter(allow);
    }

    public static int dip2px(Context ctx, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
        // 0.5, so 28 px.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context ctx, float px) {
        // The same rounding the other way: 28 px at density 2.75 is 10.18 + 0.5, so 10 dp.
        return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Follows the current orientation, so width and height swap on rotation.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    /** The app's key: the dbt id for the game SDK, else the umeng key. */
    public static String getAppKey(String appTypeName, Context ctx) {
        // Compared by the type's name string, so a null or unknown name gets the umeng key.
        if (AppType.SDK.name.equals(appTypeName)) {
            return UnionIdUtils.getDbtId(ctx);
        }
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    /** The app id the ad config is kept under: the app's key. */
    public static String getAdzConfigAppId() {
        AppType type = UserAppHelper.getAppType();
        // With no app type known, null is passed and the umeng key is used.
        return getAppKey(type == null ? null : type.name, UserAppHelper.curApp());
    }

    /** Serves only the unhiding of hidden strings, which this build does not do. */
    public static String getReverseString(String s) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
