/*
 * DBTClient maps this interface by default to NewGDPRManagerImp; both dialog calls answer through
 * NewGDPRDelegate, and the in-app form also takes a type and custom content.
 */
package com.weltaria.common.managers;

import android.app.Activity;

/**
 * GDPR consent: whether the device is in the EEA (or its place is unknown), and the consent
 * dialog in game and at launch.
 */
public interface NewGDPRManager {
    boolean locationInEeaOrUnknown();

    void showGDPRInApp(Activity act, int type, String content, NewGDPRDelegate delegate);

    void showGDPRInLauncher(Activity act, NewGDPRDelegate delegate);
}
