/*
 * Wraps one activity and one PermissionInterface. requestPermissions asks the system only for what
 * PermissionUtil reports as denied. The activity must pass its permission result on to
 * requestPermissionsResult, which reports the outcome of a real request. The request code from the
 * interface ties the two calls together.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks the system for the permissions still denied and reports success or failure once the
 * activity forwards the answer to requestPermissionsResult.
 */
public class PermissionHelper {

    private final Activity activity;
    private final PermissionInterface permissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        this.activity = activity;
        this.permissionInterface = permissionInterface;
    }

    /**
     * With nothing denied, success is reported at once and the system is not asked.
     */
    public void requestPermissions() {
        String[] denied = PermissionUtil.getDeniedPermissions(activity, permissionInterface.getPermissions());
        if (denied == null) {
            permissionInterface.requestPermissionsSuccess();
            return;
        }
        // Activity.requestPermissions needs API 23; the answer arrives later in the activity's
        // result callback, not as a return value here.
        activity.requestPermissions(denied, permissionInterface.getPermissionsRequestCode());
    }

    /**
     * Answers of other request codes are left alone. An empty answer (the request was cancelled)
     * or any refusal is a failure.
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This lets one activity route every permission answer here and still keep its other
        // requests.
        if (requestCode != permissionInterface.getPermissionsRequestCode()) {
            return;
        }
        // Starts false for a null or empty answer, and the loop stops at the first refusal; e.g.
        // [granted, denied, granted] fails at index 1.
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionInterface.requestPermissionsSuccess();
        } else {
            permissionInterface.requestPermissionsFail();
        }
    }
}
