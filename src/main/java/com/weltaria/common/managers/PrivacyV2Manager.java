/*
 * Its default class is also PrivacyManager's, so both interfaces reach one instance;
 * PermissionRequestManagerImp calls resetPermissionFrequencyControlStartTime after a refusal.
 */
package com.weltaria.common.managers;

import android.content.Context;

/**
 * The privacy manager of the V2 pages: consent page, update page and confirm page.
 */
public interface PrivacyV2Manager {
    void showPrivacy(Context context, PrivacyDelegate delegate);

    void enterConfirmPage(Context context, PrivacyDelegate delegate);

    void onDestroy();

    void enablePermissionAlert();

    boolean isAgreePrivacy();

    void resetPermissionFrequencyControlStartTime();

    void emptyPermissionFrequencyControl();
}
