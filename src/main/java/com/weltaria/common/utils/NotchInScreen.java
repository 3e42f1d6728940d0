/*
 * Keeps one shared flag that is only ever switched to true, and checks again with each activity
 * passed in until a cutout is found.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Whether the screen has a cutout, looked at through the first activity whose window is attached.
 */
public class NotchInScreen {

    private static NotchInScreen instance;

    public boolean hasNotchInScreen;

    public static synchronized NotchInScreen getInstance(Context ctx) {
        if (instance == null) {
            instance = new NotchInScreen();
        }
        // Before Android 9, or for a context that is not an activity, the flag stays false; a
        // false result is not final, so a later call can still set it.
        if (ctx instanceof Activity && !instance.hasNotchInScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decor = ((Activity) ctx).getWindow().getDecorView();
            // Null until the decor view is attached to a window, which reads as no cutout.
            WindowInsets insets = decor.getRootWindowInsets();
            instance.hasNotchInScreen = insets != null && insets.getDisplayCutout() != null;
        }
        return instance;
    }
}
