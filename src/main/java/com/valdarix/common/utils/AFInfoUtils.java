/*
 * Two setters write into the current application's shared preferences, so each value lasts across
 * restarts; the eager singleton keeps no state of its own.
 */
package com.valdarix.common.utils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

/**
 * The install-attribution values the game passes in (its channel and user id); kept where
 * UnionIdUtils reads them, and the channel also as AF_STATUS, the install status that
 * getOrganicInstall reads.
 */
public class AFInfoUtils {

    private static final AFInfoUtils instance = new AFInfoUtils();

    public static AFInfoUtils getInstance() {
        return instance;
    }

    public void setAfChannel(String channel) {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), UnionIdUtils.AF_MEDIA, channel);
        // The channel is written twice under different keys, so both readers see the same value
        // after one call.
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "AF_STATUS", channel);
    }

    public void setAfUid(String uid) {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), UnionIdUtils.AF_ID, uid);
    }
}
