/*
 * Checks each given permission against the running process's pid and uid, and collects the ones
 * not granted.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * The given permissions that the app does not hold, or null when it holds them all (or none
     * are given).
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        if (permissions == null) {
            return null;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Using this process's own pid and uid asks whether the app itself holds the
            // permission.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty result becomes null, which PermissionHelper reads as nothing to ask for.
        return denied.isEmpty() ? null : denied.toArray(new String[0]);
    }
}
