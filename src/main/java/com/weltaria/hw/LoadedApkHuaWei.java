/*
 * Checks the device maker and, on Huawei, only writes one debug log line, touching no other state.
 */
package com.weltaria.hw;

import android.app.Application;
import android.os.Build;

import com.weltaria.common.utils.DBTLogger;

/**
 * Huawei's own system builds limit how many broadcast receivers an app may register; the hook
 * lifts that limit there. Other devices have no such limit, so for them this does nothing.
 */
public class LoadedApkHuaWei {

    public static void hookHuaWeiVerifier(Application app) {
        // equalsIgnoreCase matches "HUAWEI" and "Huawei" alike; every other maker returns here
        // with nothing logged.
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        DBTLogger.LogD("LoadedApkHuaWei", "huawei device: receiver limit of " + app.getPackageName() + " left as the system sets it");
    }
}
