/*
 * The instance is both the manager and the single LoginDelegate given to PayManager, so every
 * sign-in answer comes back through onLoginSuccess or onLoginFailed here. Each answer takes
 * gameDelegate and clears it before forwarding, so a second answer for one call reaches no game
 * delegate. A login made while another is pending replaces gameDelegate, so only the latest caller
 * hears the next answer.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;

import com.weltaria.ad.PayManager;
import com.weltaria.common.utils.DBTLogger;

/**
 * Signs in through the pay manager's sign-in (the game center account), which answers once it is
 * initialised and the game's first scene has loaded. It holds the last user signed in. The pay
 * manager keeps every delegate it is given and answers all of them on each result, so this one
 * delegate is handed over and each game delegate gets only the first answer after its call.
 */
public class DBTLoginManagerImp implements DBTLoginManager, LoginDelegate {
    private static final String TAG = "DBTLoginManager";

    /**
     * Volatile, so a user written by a callback is seen by getUserInfo on any thread.
     */
    private volatile UserInfo userInfo;
    private LoginDelegate gameDelegate;

    @Override
    public void init() {
        DBTLogger.LogD(TAG, "init, sign-in through the pay manager");
    }

    @Override
    public void login(Activity act, LoginConfigBean config, LoginDelegate delegate) {
        DBTLogger.LogD(TAG, "login");
        gameDelegate = delegate;
        PayManager.getInstance().thirdUserLogin(this);
    }

    @Override
    public void switchLogin(Activity act, LoginConfigBean config, LoginDelegate delegate) {
        DBTLogger.LogD(TAG, "switchLogin");
        // Cleared first, so getUserInfo answers null until the new account's success arrives; a
        // failure leaves it null.
        userInfo = null;
        login(act, config, delegate);
    }

    @Override
    public UserInfo getUserInfo(Activity act) {
        return userInfo;
    }

    /** Asks the sign-in again; its answer replaces the user held. */
    @Override
    public void overrideUserInfo(Activity act, String loginType) {
        DBTLogger.LogD(TAG, "overrideUserInfo loginType:" + loginType);
        // No game delegate is set here, so a delegate still pending from login receives this
        // call's answer; otherwise only userInfo changes.
        PayManager.getInstance().thirdUserLogin(this);
    }

    /** The game center's sign-in answers through callbacks, not activity results. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onLoginSuccess(UserInfo info) {
        DBTLogger.LogD(TAG, "onLoginSuccess:" + info.userId);
        userInfo = info;
        // Copied and cleared before calling out, so a delegate that calls login again from its
        // callback sets a fresh gameDelegate that this answer does not clear.
        LoginDelegate delegate = gameDelegate;
        gameDelegate = null;
        if (delegate != null) {
            delegate.onLoginSuccess(info);
        }
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        DBTLogger.LogD(TAG, "onLoginFailed:" + code + "," + msg);
        // A failure leaves userInfo untouched, so after a failed overrideUserInfo the previous
        // user still stands.
        LoginDelegate delegate = gameDelegate;
        gameDelegate = null;
        if (delegate != null) {
            delegate.onLoginFailed(code, msg);
        }
    }
}
