/*
 * An eager singleton whose forceLogin asks the pay manager for a third-party sign-in and then acts
 * only on the result.
 */
package com.wedobest.dbtlogin;

import android.app.Activity;

import com.weltaria.ad.PayManager;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;

/**
 * 强制登录：游戏常量 ForceLogin 为 true 时，进入游戏须登录，登录失败则关闭游戏界面
 */
public class DBTLoginUtil {
    private static final DBTLoginUtil instance = new DBTLoginUtil();

    public static DBTLoginUtil getInstance() {
        return instance;
    }

    public void forceLogin(final Activity act) {
        // Nothing happens when the constant is missing or is anything other than a Boolean true.
        if (!ConstantReader.getAdsContantValueBool("ForceLogin", false))
            return;
        DBTLogger.LogD("DBT-Login", "forceLogin");
        PayManager.getInstance().thirdUserLogin(new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                DBTLogger.LogD("DBT-Login", "forceLogin---success:" + userInfo.userId);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                // The toast comes first and the activity is finished after it; a successful login
                // only logs the user id.
                ToastUtils.getInstances().showToastInThread(act, "请登录后进入游戏", true);
                act.finish();
            }
        });
    }
}
