/*
 * Plays the game's side of the SDK. onCreate hands the activity to the SDK and asks for consent
 * and permissions, and either outcome goes on to startGame, which starts ads, payment and login.
 * Every answer the SDK gives through a Java callback is appended to the static log, which
 * ExampleGameLauncher reads by index to report progress. The player actions are plain methods the
 * launcher calls, and the result overrides forward the system's answers to the SDK.
 */
package com.valdarix.adjh.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.pay.ExitDelegate;
import com.valdarix.plug.js.VALDARIXAds;
import com.weltaria.common.PermissionResultDelegate;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.pay.PayManagerCom;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's activity: the calls a game makes, in the order it makes them. Ads go
 * through the engine bridge (VALDARIXAds), whose answers reach the game's script; what the
 * SDK answers the Java side is kept in the game's log.
 */
public class GameAct extends Activity {
    /** What the game was told, oldest first. */
    public static final List<String> log = new ArrayList<>();

    /**
     * Only appends and never removes, so the indexes the launcher keeps into the log stay valid.
     */
    private static void say(String what) {
        log.add(what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout as content gives the SDK's full-screen layers a content view to sit
        // beside.
        setContentView(new FrameLayout(this));
        // The activity is handed over before the permission request that is shown on top of it.
        VALDARIXConfigure.initMainAct(this);
        VALDARIXConfigure.registerActivity(this);
        VALDARIXConfigure.requestPermissions(this, new PermissionResultDelegate() {
            @Override
            public void requestPermissionsSuccess() {
                say("privacy agreed, permissions granted");
                // The game starts whether permissions were granted or refused; only the log line
                // differs.
                startGame();
            }

            @Override
            public void requestPermissionsFail() {
                say("privacy agreed, permissions refused");
                startGame();
            }
        });
    }

    private void startGame() {
        // The launcher expects a splash, banner, interstitial and video to follow this call.
        VALDARIXAds.getInstance().initAds(this, true, true, true, true, false);
        VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(this);
        VALDARIXConfigure.loginInit();
        // Login comes after ads and payment are set up; its answer is the log entry the launcher's
        // splash wait looks for.
        VALDARIXConfigure.login(this, new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                say("login: " + userInfo.userId + " (" + userInfo.nickName + ")");
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                say("login failed: " + code + " " + msg);
            }
        });
    }

    /** The player reaches a spot where the game shows a banner. */
    public void showBanner() {
        VALDARIXAds.getInstance().showBanner(1);
    }

    /** The player finishes a level: an interstitial, when one is ready. */
    public void levelEnd() {
        // Readiness is logged before the check, so a skipped interstitial still leaves a trace in
        // the log.
        boolean ready = VALDARIXAds.getInstance().isInterstitialReady("game");
        say("interstitial ready: " + ready);
        if (ready) {
            VALDARIXAds.getInstance().showInters("game");
        }
    }

    /** The player asks for a rewarded video. */
    public void watchVideo() {
        boolean ready = VALDARIXAds.getInstance().isVideoReady();
        say("video ready: " + ready);
        if (ready) {
            VALDARIXAds.getInstance().playVideoAds();
        }
    }

    /** The player buys an item. */
    public void buy(String payCode) {
        VALDARIXConfigure.buyProduct(payCode, "", new PayManagerCom.NewOrderInfoCallback() {
            @Override
            public void onPaySuccess(String code, String orderNo) {
                say("pay success: " + code + " order " + orderNo);
                // The paid code goes back to the SDK only on success; a failed payment is only
                // logged.
                VALDARIXConfigure.notifyProductResult(code);
            }

            @Override
            public void onPayFailed(String code, String orderNo, String msg) {
                say("pay failed: " + code + " order " + orderNo + " (" + msg + ")");
            }
        });
    }

    /** The player leaves the game. */
    public void exitGame() {
        VALDARIXConfigure.exit(this, new ExitDelegate() {
            @Override
            public void showExit() {
                say("the game's own exit dialog");
                // The activity closes only here, when the SDK hands the exit to the game.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The super call keeps the platform's handling; the SDK then gets the same arrays.
        VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);
        VALDARIXAds.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Ads are released before super.onDestroy, while the activity is still alive.
        VALDARIXAds.getInstance().onDestory();
        super.onDestroy();
    }
}
