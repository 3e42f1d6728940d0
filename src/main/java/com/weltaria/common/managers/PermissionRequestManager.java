/*
 * DBTClient maps this interface by default to PermissionRequestManagerImp; the host passes
 * permission results to onRequestPermissionsResult so a pending request can finish.
 */
package com.weltaria.common.managers;

import android.app.Activity;

/**
 * The permission request in game, once the first scene has loaded.
 */
public interface PermissionRequestManager {
    void checkRequestPermission(Activity act);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
