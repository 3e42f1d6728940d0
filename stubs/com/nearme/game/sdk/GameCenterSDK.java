// Stand-in for the OPPO game-center SDK's GameCenterSDK (sign-in, billing, exit, leisure page):
// only what com.weltaria.ad.PayManager calls. Answers come on the main looper. Pay answers unpaid;
// only a test's own call to setPaid(true) makes it answer paid.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
    /** the failure code of a pay the player did not complete (1004 is a cancel) */
    public static final int CODE_UNPAID = 1010;

    private static GameCenterSDK instance;
    private static boolean paid;
    private static int playerAge = 18;

    private final String appSecret;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String ssoid;

    private GameCenterSDK(String appSecret, Context context) {
        this.appSecret = appSecret;
        this.context = context.getApplicationContext();
    }

    public static void init(String appSecret, Context context) {
        instance = new GameCenterSDK(appSecret, context);
    }

    /** throws until init ran, as the SDK does */
    public static GameCenterSDK getInstance() {
        if (instance == null)
            throw new IllegalStateException("GameCenterSDK not initialised");
        return instance;
    }

    /** a test's own call: whether the next pays are paid */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** a test's own call: the age the signed-in player's real-name record gives */
    public static void setPlayerAge(int age) {
        playerAge = age;
    }

    /** forgets the init, as a new process would */
    public static void reset() {
        instance = null;
        paid = false;
        playerAge = 18;
    }

    private void answer(final ApiCallback callback, final String msg, final int failCode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (failCode == 0)
                    callback.onSuccess(msg);
                else
                    callback.onFailure(msg, failCode);
            }
        });
    }

    private static String json(String... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2)
                o.put(keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }

    /** the player signs in with the account of this app secret on this package */
    public void doLogin(Context ctx, ApiCallback callback) {
        // Sign-in here is immediate and shows no screen, unlike the real SDK, where the player
        // signs in through the game center; the ssoid is the hex hash of the app secret and
        // package name, so the same pair always gives the same ssoid.
        ssoid = Integer.toHexString((appSecret + "/" + ctx.getPackageName()).hashCode());
        answer(callback, "login success", 0);
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (ssoid == null)
            answer(callback, "not logged in", 1011);
        else
            answer(callback, json("token", "tk-" + ssoid, "ssoid", ssoid), 0);
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (ssoid == null || !ssoid.equals(param.getSsoid()) || !("tk-" + ssoid).equals(param.getToken()))
            answer(callback, "token invalid", 1011);
        else
            answer(callback, json("userName", "player_" + ssoid, "mobile", "", "email", "", "ssoid", ssoid), 0);
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (ssoid == null)
            answer(callback, "not logged in", 1012);
        else
            answer(callback, String.valueOf(playerAge), 0);
    }

    public void doSinglePay(Context ctx, PayInfo payInfo, SinglePayCallback callback) {
        // The context and payInfo are ignored and no payment screen opens, unlike the real SDK,
        // which bills the order payInfo describes; the answer depends only on the static paid
        // flag.
        if (paid)
            answer(callback, "pay success", 0);
        else
            answer(callback, "not paid", CODE_UNPAID);
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.exitGame();
            }
        });
    }

    /** opens the game center's leisure-subject page */
    public void jumpLeisureSubject() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("oaps://gc/leisure"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** no game is recommended here */
    public void jumpGameRecommend(String s1, String s2, ApiCallback callback) {
        answer(callback, "no recommended game", -1);
    }

    public void doCheckGameRecommendSetup(String ownPkg, String targetPkg, ApiCallback callback) {
        try {
            context.getPackageManager().getPackageInfo(targetPkg, 0);
            answer(callback, json("orderId", ownPkg + ":" + targetPkg), 0);
        } catch (PackageManager.NameNotFoundException e) {
            answer(callback, "not installed: " + targetPkg, 1002);
        }
    }

    public void doUploadGameRecommendAward(String orderId, ApiCallback callback) {
        answer(callback, orderId, 0);
    }
}
