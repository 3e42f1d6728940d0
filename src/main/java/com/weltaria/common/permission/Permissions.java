/*
 * Reads the permissions the app declares from its own package info, through the current app
 * context.
 */
package com.weltaria.common.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.UserAppHelper;

public class Permissions {

    /**
     * The permissions the app's manifest declares; empty when it declares none.
     */
    public static String[] getPermissions() {
        Context context = UserAppHelper.curApp();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when nothing is declared; an empty array is returned
            // instead, so callers can loop without a null check.
            return info.requestedPermissions != null ? info.requestedPermissions : new String[0];
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package also gives an empty list.
            return new String[0];
        }
    }
}
