/*
 * Implemented by callers of NewGDPRManager; code 2 comes only from showGDPRInLauncher.
 */
package com.weltaria.common.managers;

/**
 * The answer of the GDPR consent dialog. Codes: 1 agreed, 0 refused, 2 no consent needed (the
 * device is outside the EEA).
 */
public interface NewGDPRDelegate {
    void onComplete(int code, String msg);
}
