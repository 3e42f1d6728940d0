/*
 * getManager looks up the interface's name first in registered and then in defaults, then makes or
 * reuses one instance per implementation class name in instances. All three maps are guarded by
 * the class lock that both static synchronized methods take, so each class is constructed at most
 * once even under concurrent calls.
 */
package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * The managers of the common layer, one instance per interface, made by reflection (no-argument
 * constructor) from the class registered for the interface, else from the default below. Two
 * interfaces served by the same class share its instance.
 */
public class DBTClient {

    private static final Map<String, String> defaults = new HashMap<>();
    private static final Map<String, String> registered = new HashMap<>();
    private static final Map<String, Object> instances = new HashMap<>();

    static {
        defaults.put("com.weltaria.common.managers.PrivacyV2Manager", "com.lorlatra.common.dbtprivacy.ui.PrivacyManagerV2Imp");
        defaults.put("com.weltaria.common.managers.PrivacyManager", "com.lorlatra.common.dbtprivacy.ui.PrivacyManagerV2Imp");
        defaults.put("com.weltaria.common.managers.NewGDPRManager", "com.weltaria.common.managers.NewGDPRManagerImp");
        defaults.put("com.weltaria.common.managers.PermissionRequestManager", "com.weltaria.common.managers.PermissionRequestManagerImp");
        defaults.put("com.weltaria.common.managers.AntiAddictionManager", "com.weltaria.common.managers.AntiAddictionManagerImp");
        defaults.put("com.weltaria.common.login.DBTLoginManager", "com.weltaria.common.login.DBTLoginManagerImp");
    }

    /**
     * A later registration changes which class is chosen from then on, but an instance already
     * made stays cached under its own class name.
     */
    public static synchronized <T> void registerManager(Class<T> type, String className) {
        registered.put(type.getName(), className);
    }

    public static synchronized <T> T getManager(Class<T> type) {
        String className = registered.get(type.getName());
        if (className == null) {
            className = defaults.get(type.getName());
        }
        if (className == null) {
            throw new IllegalStateException("no manager for " + type.getName());
        }
        Object manager = instances.get(className);
        if (manager == null) {
            try {
                // getDeclaredConstructor finds a constructor of any access, but newInstance still
                // needs access to it; a missing class or constructor becomes IllegalStateException
                // with the cause kept.
                manager = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + className + " for " + type.getName(), e);
            }
            instances.put(className, manager);
        }
        // cast throws ClassCastException when the chosen class does not implement the interface
        // asked for.
        return type.cast(manager);
    }
}
