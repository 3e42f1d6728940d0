/*
 * Reports the version and times of the app's install. The first version ever seen is fixed in the
 * common preferences on the first call. The install and update times come from the package
 * manager, with 0 when the package can't be looked up.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class InstallUtils {

    private static final String INSTALL_VERSION_KEY = "dbt_install_version";
    private static final InstallUtils instance = new InstallUtils();

    public static InstallUtils getInstance() {
        return instance;
    }

    /** The version first run on this device, kept from the first call on. */
    public String getInstallVersion(Context ctx) {
        String v = SharedPreferencesUtil.getInstance().getString(ctx, INSTALL_VERSION_KEY, "");
        // Empty means no version has been stored yet. VersionUtils answers "" when it finds no
        // name, and an empty result is stored and tried again on the next call.
        if (v.isEmpty()) {
            v = VersionUtils.getInstance().getVersionName(ctx);
            SharedPreferencesUtil.getInstance().setString(ctx, INSTALL_VERSION_KEY, v);
        }
        return v;
    }

    private PackageInfo info(Context ctx) throws PackageManager.NameNotFoundException {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    }

    public long getFirstInstallTime(Context ctx) {
        try {
            // Milliseconds since the epoch; this stays the same across updates, unlike
            // lastUpdateTime below.
            return info(ctx).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** When the installed version was put on the device. */
    public long getCurrentInstallTime(Context ctx) {
        try {
            return info(ctx).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
