/*
 * Reads the installed package's version name and answers "" instead of null or an exception, so
 * callers can compare and store it directly.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    private static final VersionUtils instance = new VersionUtils();

    public static VersionUtils getInstance() {
        return instance;
    }

    public String getVersionName(Context ctx) {
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
