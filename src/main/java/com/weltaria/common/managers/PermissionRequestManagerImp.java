/*
 * checkRequestPermission builds a PermissionHelper for the shared permission list and starts it;
 * the host's later permission results reach it through onRequestPermissionsResult while it is
 * held. Both outcomes go to done, which drops the helper and, for an in-game request, runs the pay
 * manager's first-scene init on the main activity. A refusal also resets the privacy manager's
 * permission frequency window first.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;

import com.weltaria.ad.PayManager;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.permission.PermissionInterface;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.TypeUtil;

/**
 * Asks for the permissions still denied when the game sets PermissionInGameRequest, or when the
 * launch left them out (OnlinePermissionLimitDays, a number of days >= 0) and the app has been
 * started on more days than that. With PermissionInGameRequest set, VALDARIXConfigure leaves the
 * pay manager's first-scene init to the end of this request.
 */
public class PermissionRequestManagerImp implements PermissionRequestManager {
    private static final String TAG = "PermissionRequestManager";
    /** not the launch request's 1000: VALDARIXConfigure hands every answer to both */
    private static final int REQUEST_CODE = 1001;

    private PermissionHelper helper;

    @Override
    public void checkRequestPermission(final Activity act) {
        final boolean inGameRequest = ConstantReader.getAdsContantValueBool("PermissionInGameRequest", false);
        // Example: with PermissionInGameRequest false and OnlinePermissionLimitDays 3, the request
        // starts only from the fourth launch day; with the config absent, the default -1 never
        // starts it.
        if (!inGameRequest && !isLaunchDelayOver(act)) {
            DBTLogger.LogD(TAG, "no permission request in game");
            return;
        }
        helper = new PermissionHelper(act, new PermissionInterface() {
            @Override
            public String[] getPermissions() {
                return Permissions.getPermissions();
            }

            @Override
            public int getPermissionsRequestCode() {
                return REQUEST_CODE;
            }

            @Override
            public void requestPermissionsFail() {
                DBTLogger.LogD(TAG, "permissions refused in game");
                DBTClient.getManager(PrivacyV2Manager.class).resetPermissionFrequencyControlStartTime();
                done(inGameRequest);
            }

            @Override
            public void requestPermissionsSuccess() {
                DBTLogger.LogD(TAG, "permissions granted in game");
                done(inGameRequest);
            }
        });
        helper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null before any request and after done, so results arriving then are dropped here.
        if (helper != null) {
            helper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void done(boolean inGameRequest) {
        // Cleared before the init, so a result arriving afterwards is ignored.
        helper = null;
        if (inGameRequest) {
            PayManager.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getMainAct());
        }
    }

    private static boolean isLaunchDelayOver(Context ctx) {
        int limitDays = TypeUtil.ObjectToIntDef(DBTOnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays"), -1);
        // A negative limit means unset, and a day count equal to the limit still waits: with limit
        // 3, day 3 answers false and day 4 true.
        return limitDays >= 0 && AppLuncherDayUtil.getInstance().getLauncherDays(ctx) > limitDays;
    }
}
