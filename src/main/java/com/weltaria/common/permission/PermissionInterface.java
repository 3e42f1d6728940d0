/*
 * PermissionHelper calls the two getters before asking, then one of the two report methods for
 * each outcome.
 */
package com.weltaria.common.permission;

/**
 * What PermissionHelper asks for, under which request code, and where it reports the answer.
 */
public interface PermissionInterface {
    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsFail();

    void requestPermissionsSuccess();
}
