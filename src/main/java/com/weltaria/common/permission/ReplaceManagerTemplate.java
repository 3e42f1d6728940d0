/*
 * Gives one shared instance that turns the declared permissions into a set.
 */
package com.weltaria.common.permission;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ReplaceManagerTemplate {

    private static final ReplaceManagerTemplate instance = new ReplaceManagerTemplate();

    public static ReplaceManagerTemplate getInstance() {
        return instance;
    }

    /**
     * The permissions declared now, as Permissions lists them.
     */
    public Set<String> getPermissions() {
        // LinkedHashSet keeps the declared order and drops any name listed twice; the list is read
        // again on every call.
        return new LinkedHashSet<>(Arrays.asList(Permissions.getPermissions()));
    }
}
