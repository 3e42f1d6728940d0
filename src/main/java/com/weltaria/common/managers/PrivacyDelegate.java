/*
 * Implemented by callers of PrivacyManager and PrivacyV2Manager, whose showPrivacy and
 * enterConfirmPage answer through onComplete.
 */
package com.weltaria.common.managers;

/**
 * Result of a privacy page: 0 quit, 1 agreed, -1 not shown inside the frequency window, 11 not
 * shown, 12 confirm page accepted, 13 confirm page disabled.
 */
public interface PrivacyDelegate {
    void onComplete(int code, String msg);
}
