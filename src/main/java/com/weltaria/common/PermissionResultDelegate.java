/*
 * Receives the result of a permission request as success or failure, with no details.
 */
package com.weltaria.common;

public interface PermissionResultDelegate {
    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
