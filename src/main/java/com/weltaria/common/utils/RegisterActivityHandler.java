/*
 * Keeps one shared set of class names, written by registerActivity and read by isRegisterActivity,
 * both synchronized so callers on any thread see the same set.
 */
package com.weltaria.common.utils;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * The game activities whose pause and resume count as leaving and returning to the game. Kept by
 * class, so a re-created activity stays registered.
 */
public class RegisterActivityHandler {

    private static final RegisterActivityHandler instance = new RegisterActivityHandler();

    private final Set<String> activities = new HashSet<>();

    public static RegisterActivityHandler getInstance() {
        return instance;
    }

    public synchronized void registerActivity(Activity act) {
        if (act != null) {
            // Null activities are skipped and a second registration of the same class leaves the
            // set unchanged.
            activities.add(act.getClass().getName());
        }
    }

    public synchronized boolean isRegisterActivity(Activity act) {
        return act != null && activities.contains(act.getClass().getName());
    }
}
