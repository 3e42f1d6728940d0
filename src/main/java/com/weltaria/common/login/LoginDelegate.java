/*
 * Answers a sign-in: the UserInfo on success, else code and message.
 */
package com.weltaria.common.login;

public interface LoginDelegate {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
