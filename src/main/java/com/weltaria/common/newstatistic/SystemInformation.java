/*
 * Collects the device's brand, manufacturer and model from the platform's Build fields into a
 * keyed map, served through one shared instance.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class SystemInformation {

    private static final SystemInformation instance = new SystemInformation();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static SystemInformation getInstance(Context ctx) {
        return instance;
    }

    public Map<String, Object> getDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("_brand", Build.BRAND);
        info.put("_mfr", Build.MANUFACTURER);
        info.put("_dev_model", Build.MODEL);
        return info;
    }
}
