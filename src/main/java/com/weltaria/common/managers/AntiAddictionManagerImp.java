/*
 * startUnderAgeCheck writes the certification value 1 to shared preferences, sets the in-memory
 * flag and shows a toast. Nothing here clears either, so within one instance the flag only goes
 * from false to true.
 */
package com.weltaria.common.managers;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ToastUtils;

/**
 * 记下玩家为已实名的未成年人（BaseActivityHelper.getCertificationInfo 读同一个值），并提示未成年人限制
 */
public class AntiAddictionManagerImp implements AntiAddictionManager {
    private static final String KEY_CERTIFICATION = "dbt_certification_info";
    /** 本次启动登录的玩家是否未成年：每次登录都会重新实名查询，所以只记在本实例中 */
    private boolean underAge;

    @Override
    public void startUnderAgeCheck() {
        DBTLogger.LogD("DBT-AntiAddiction", "startUnderAgeCheck");
        // The stored 1 outlives the process, unlike underAge, which starts false on every new
        // instance.
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), KEY_CERTIFICATION, 1);
        underAge = true;
        ToastUtils.getInstances().showToastInThread(UserAppHelper.curApp(), "您是未成年人，游戏时间和充值将受到限制", true);
    }

    @Override
    public boolean isUnderAge() {
        return underAge;
    }
}
