/*
 * A lazily made singleton whose getAct asks UserAppHelper.getTopAct on every call, so the answer
 * follows the top activity instead of being stored here.
 */
package com.weltaria.common.act.v2;

import android.app.Activity;

import com.weltaria.common.UserAppHelper;

/**
 * The activity the template acts on: the app's current top activity, as the common layer follows
 * it.
 */
public class ActManager {

    private static ActManager instance;

    public static synchronized ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    public Activity getAct() {
        return UserAppHelper.getTopAct();
    }
}
