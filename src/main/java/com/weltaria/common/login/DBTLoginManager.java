/*
 * DBTClient maps this interface to DBTLoginManagerImp by default; login and switchLogin answer
 * through LoginDelegate, and getUserInfo reads the last result.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;

/**
 * The player's sign-in: login, switch account, the signed-in user's info.
 */
public interface DBTLoginManager {
    void init();

    void login(Activity act, LoginConfigBean config, LoginDelegate delegate);

    void switchLogin(Activity act, LoginConfigBean config, LoginDelegate delegate);

    UserInfo getUserInfo(Activity act);

    void overrideUserInfo(Activity act, String loginType);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
