/*
 * DBTClient maps it by default to the same class as PrivacyV2Manager, so getManager answers one
 * shared instance for both.
 */
package com.weltaria.common.managers;

import android.content.Context;

/**
 * The older privacy manager: the consent page and its frequency window.
 */
public interface PrivacyManager {
    void showPrivacy(Context context, PrivacyDelegate delegate);

    void enablePermissionAlert();

    void emptyPermissionFrequencyControl();

    void resetPermissionFrequencyControlStartTime();
}
