/*
 * Connects the app's login, payment, exit, store-review and cross-promotion hooks from
 * PayManagerCom to GameCenterSDK through one shared instance. Login starts only after both init
 * and initInGameFirstSceneLoadEnd have run. It then chains the SDK login, the token fetch, the
 * user-info fetch and the age check, and passes the result to every registered LoginDelegate. A
 * purchase reads its name, description and price from PayConfigUtil or from the PayConstant
 * arrays, stores the order locally, then calls the SDK's single pay and queries the order state on
 * failures that are not a cancel. Promoted package names stay in shared preferences as a
 * comma-terminated list until their award is uploaded.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.AntiAddictionManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.pay.CertificationDelegate;
import com.weltaria.pay.DBTNetCallback;
import com.weltaria.pay.DBTPayNewOrderOut;
import com.weltaria.pay.DBTPayUtil;
import com.weltaria.pay.PayComCallback;
import com.weltaria.pay.PayConfigUtil;
import com.weltaria.pay.PayData;
import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.PaySqliteHelper;
import com.wedobest.dbtlogin.DBTLoginUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OPPO GameCenter平台支付管理类
 */
public class PayManager extends PayManagerCom {
    public static final String TAG = "DBT-PayManager";
    /**
     * Created lazily on the first getInstance call; every caller then shares this one object and
     * its login state.
     */
    private static PayManager payManager;
    /**
     * Cached result of a successful user-info fetch; once it is set, login hands it straight to
     * the delegates without calling the SDK again.
     */
    private volatile UserInfo mUserInfo = null;
    /**
     * Guard that stops a second login chain from starting while one is in flight;
     * deliverDelegateResult clears it on every outcome.
     */
    private boolean isLogining = false;
    private boolean afterLogin = false;
    private long lastClickTime;
    /**
     * Login waits for both isInit (set by init) and isLoad (set by initInGameFirstSceneLoadEnd);
     * whichever is set second triggers the attempt.
     */
    private boolean isInit = false;
    private boolean isLoad = false;
    /**
     * Retry budgets for SDK-init failures during login and exit; each retry uses one, and nothing
     * in this class refills them, so they cover the object's whole lifetime.
     */
    private int retryLoginCount = 3;
    private int retryExitCount = 3;
    /**
     * Last package saved from a recommend jump, kept in memory so the same package clicked twice
     * in a row is not written again.
     */
    private String lastHutuiPkg = "";
    /**
     * Market package chosen by canJumpStoreComment; jumpStoreComment does nothing until it is set.
     */
    private String commentPkg;
    /**
     * Set only when the background ping reports "failed"; nothing in this class sets it back to
     * false.
     */
    private boolean networkError = false;
    private boolean isResume = false;
    private List<LoginDelegate> delegateList;
    private LoginDelegate delegate;
    private AlertDialog dialog;

    public static PayManager getInstance() {
        if (payManager == null)
            payManager = new PayManager();
        return payManager;
    }

    @Override
    public int getMarketType() {
        return 5;
    }

    /**
     * 添加登录回调
     */
    private void addDelegate(LoginDelegate delegate) {
        // The list is created on first use and refuses duplicates, so calling thirdUserLogin again
        // with the same delegate does not notify it twice.
        if (delegateList == null)
            delegateList = new ArrayList<>();

        if (!delegateList.contains(delegate))
            delegateList.add(delegate);
    }

    @Override
    public void thirdUserLogin(LoginDelegate delegate) {
        log("thirdUserLogin");
        this.delegate = delegate;
        addDelegate(delegate);
        // Stores the delegate before trying to log in, so the delegate still gets the result if
        // the preconditions are met later and login runs then.
        doLazyLoadLogin(mContext);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Forwards to the two-argument overload, so the SDK-init check and the lazy login start
        // run from either entry point.
        this.init(context, true);
    }

    @Override
    public void init(Context context, boolean isOnline) {
        super.init(context,isOnline);
        log("init");
        // A null callback only makes sure the SDK is initialized; no login is attempted here
        // unless the scene-load flag is already set.
        checkSDKInit(context,null);
        isInit = true;
        doLazyLoadLogin(context);
    }

    @Override
    public void initAfterPrivacy(Context context) {
        log("initAfterPrivacy");
        super.initAfterPrivacy(context);
        // Clearing both flags means login stays blocked until init and the first-scene-load hook
        // have each run again.
        isInit = false;
        isLoad = false;
    }

    private void doLazyLoadLogin(Context context) {
        log("doLazyLoadLogin---isInit:"+isInit+",isLoad:"+isLoad);
        // Returns silently until both flags are true; the caller that completes the pair is the
        // one that starts login.
        if (isInit && isLoad){
            checkSDKInit(context, new InitCallback() {
                @Override
                public void onSucceed() {
                    log("onSucceed");
                    // Waits one second after a confirmed SDK instance before calling login.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login();
                        }
                    }, 1000);
                }

                @Override
                public void onFail() {
                    log("onFail---retryLoginCount:"+retryLoginCount);
                    // With the starting budget of 3, a persistent failure gives three more
                    // attempts 2 seconds apart, then one failure result to every delegate.
                    if (retryLoginCount > 0) {
                        retryLoginCount--;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doLazyLoadLogin(context);
                            }
                        }, 2000);
                    } else
                        deliverDelegateResult(false, null, 0, "init fail");
                }
            });
        }
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        super.initInGameFirstSceneLoadEnd(context);
        // The context must be an Activity, because the forced DBTLoginUtil login is posted to its
        // UI thread.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DBTLoginUtil.getInstance().forceLogin(activity);
            }
        });
        log("initInGameFirstSceneLoadEnd");
        // Set after the forced login is posted, so the following doLazyLoadLogin sees the flag.
        isLoad = true;
        doLazyLoadLogin(context);
    }

    @Override
    public void initInStartAct(Context context) {
        super.initInStartAct(context);
        log("initInStartAct");
        log("initInStartAct---mCtx:" + UserApp.curApp());
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Treats a successful getInstance call as "initialized". When it throws, the SDK is
     * initialized with the configured app secret but onFail is still reported, so the delayed
     * retry in the caller is what finds the ready instance.
     */
    private void checkSDKInit(Context context, InitCallback callback) {
        log("checkSDKInit");
        boolean initialized = false;
        try {
            GameCenterSDK.getInstance();
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!initialized){
            try {
                GameCenterSDK.init(ConstantReader.getPayConstantValueString("OPPO_APP_SECRET","oppoAppSecret","OPPO_APP_SECRET"), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (initialized) {
            if (callback != null)
                callback.onSucceed();
        } else {
            if (callback != null)
                callback.onFail();
        }
    }

    /**
     * Result of checkSDKInit; only one of the two methods is called per check, and only when a
     * callback was passed.
     */
    interface InitCallback {
        void onSucceed();

        void onFail();
    }

    @Override
    public void startCertification(final CertificationDelegate delegate, int payType) {
    }

    /**
     * When heldBack (a network error held the login answer back after the user info), the answer
     * comes from here, for an adult or a minor.
     */
    private void doGetVerifiedInfo(final boolean heldBack) {
        log("doGetVerifiedInfo");
        // The SDK returns the age as a string; anything that does not parse as an int goes to the
        // catch and ends login as a failure with code 1.
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                log("doGetVerifiedInfo---onSuccess---resultMsg:" + s);

                try {
                    int age = Integer.parseInt(s);
                    // Under 18 starts the anti-addiction under-age check. Login itself is not
                    // refused here; the adult and minor paths only differ in this extra check.
                    if (age < 18) {
                        AntiAddictionManager antiAddictionManager = DBTClient.getManager(AntiAddictionManager.class);
                        antiAddictionManager.startUnderAgeCheck();
                    }
                    // Only the held-back path delivers success here; otherwise
                    // doGetUserInfoByCpClient has already delivered it.
                    if (heldBack) {
                        deliverDelegateResult(true, mUserInfo, 0, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deliverDelegateResult(false, null, 1, "实名认证失败:" + s);
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                log("startCertification---onFailure---resultMsg:" + resultMsg + "," +
                        "resultCode:" + resultCode);
                // Only codes 1012 and 1013 deliver a failure; any other failure code only logs,
                // and delegates get no answer from this call.
                switch (resultCode) {
                    case 1012: {
                        deliverDelegateResult(false, null, resultCode, "实名认证失败:" + resultMsg);
                        break;
                    }
                    case 1013: {
                        deliverDelegateResult(false, null, resultCode, "实名认证失败:" + resultMsg);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 启动支付
     */
    @Override
    public void buyProduct(String productID, String orderID) {
        super.buyProduct(productID, orderID);
        log("buyProduct---productID:" + productID + ",orderID:" + orderID);
        // Pay status 1 is set before any checks, so it is also the status when a purchase fails
        // the checks below.
        setPayStatus(1);
        // An empty name means the product is in neither config source, so the purchase fails
        // before any SDK or database work.
        if (TextUtils.isEmpty(getProductNameTotal(productID))) {
            payFailed(orderID, "警告,购买商品未配置,平台组程序员修改", false);
            return;
        }

        log("开始调用支付");

        if (isLimitPay()) {
            log("未成年/试玩状态 限制购买");
            int certificationInfo = BaseActivityHelper.getCertificationInfo();
            // A null message is passed when certification info is 1; any other value reports that
            // real-name certification is missing.
            payFailed(orderID, certificationInfo == 1 ? null : "未进行实名认证，不支持购买", true);
            return;
        }

        buyProductOppo(productID, orderID);
    }

    public void buyProductOppo(String productID, String orderID) {
        log("buyProductOppo---productID:" + productID + ",orderID:" + orderID);
        // The config price is a string in whole units, turned into hundredths with the fraction
        // cut off: a price of "6" becomes 600. An unparseable price falls back to 0.
        int money = (int) (TypeUtil.ObjectToDoubleDef(getProductPriceTotal(productID), 0) * 100);
        // The second argument is the MD5 hex of the app's own signing certificate, computed by
        // getAPPSecretString.
        PayInfo payInfo = new PayInfo(orderID, getAPPSecretString(mContext.getPackageManager(), mContext.getPackageName()), money);
        payInfo.setProductDesc(getProductDescTotal(productID));
        payInfo.setProductName(getProductNameTotal(productID));
        payInfo.setCallbackUrl("http://pay.payserver.example/PayServer/pay/callbackOppo.do");

        PayData payData = new PayData();
        payData.orderNum = orderID;
        payData.pltOrderNum = "";
        payData.productId = productID;
        payData.productDesc = getProductDescTotal(productID);
        payData.productPrice = money;
        // The order is written to the local pay database before the SDK is called, so a record
        // exists even if the app stops during payment.
        PaySqliteHelper.getInstance(mContext).insertPayData(payData);
        GameCenterSDK.getInstance().doSinglePay(mContext, payInfo, new SinglePayCallback() {

            @Override
            public void onSuccess(String s) {
                log("buyProductOppo---doSinglePay---resultMsg:" + s);
                // The SDK's success callback is taken as the paid result; no server query is made
                // on this path.
                platSucceed(orderID, "");
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                log("buyProductOppo---onFailure---resultMsg:" + resultMsg + ",resultCode:" + resultCode);
                // 1004 is handled as a user cancel and fails at once; every other failure code
                // checks the real order state first, because the payment may have gone through
                // anyway.
                if (1004 != resultCode) {
                    // 非取消支付时查询订单实际状态
                    PaymentQueryIn in = new PaymentQueryIn();
                    in.setAppId(0);
                    in.setOrderNos(orderID);

                    PaymentQueryTask task = new PaymentQueryTask(mContext, new PaymentQueryCallback() {
                        @Override
                        public void onResultError(String resultMsg) {  // 接口调用失败
                            log("buyProductOppo---onFailure---onResultError");
                        }

                        @Override
                        public void onResultSuccess(String resultCode, String resultMsg) {  // 交易成功
                            log("buyProductOppo---onFailure---onResultSuccess");
                            platSucceed(orderID, "");
                        }

                        @Override
                        public void onResultFail(String resultCode, String resultMsg) {  //  其它
                            log("buyProductOppo---onFailure---onResultFail");
                            payFailed(orderID, "支付失败", true);
                        }
                    });

                    task.execute(in);
                } else {
                    payFailed(orderID, "取消支付", true);
                }
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean canCallCarrierPay) {
                log("buyProductOppo---onCallCarrierPay");
            }
        });

        // Set right after doSinglePay is started, not when it finishes, so status 2 does not mean
        // the payment has completed.
        setPayStatus(2);
    }

    private String getProductNameTotal(String productID) {
        // SDK-type apps read product data from PayConfigUtil; all other app types use the
        // PayConstant arrays via getProductName.
        return AppType.SDK.equals(UserAppHelper.getAppType())
                ? PayConfigUtil.getInstance().getPayItem(productID).getProductName() : getProductName(productID);
    }

    private String getProductDescTotal(String productID) {
        log("getProductDescTotal---sku:" + productID);
        String desc;
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            desc = PayConfigUtil.getInstance().getPayItem(productID).getProductDesc();
        } else {
            desc = getProductDesc(productID);
        }
        log("getProductDescTotal---sku:" + productID + ",result:" + desc);
        return desc;
    }

    private String getProductPriceTotal(String productID) {
        log("getProductPriceTotal---sku:" + productID);
        String price;
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            // Concatenating with "" turns the numeric price into the string that callers parse
            // back with TypeUtil.ObjectToDoubleDef.
            price = "" + PayConfigUtil.getInstance().getPayItem(productID).getPrice();
        } else {
            price = "" + getProductPrice(productID);
        }
        log("getProductPriceTotal---sku:" + productID + ",result:" + price);
        return price;
    }

    public int getProductNo(String productID) {
        // Linear search over PayConstant.PayItemIds by equals; returns -1 for an id that is not
        // present. The index is then used in the parallel price, title and description arrays.
        for (int i = 0; i < PayConstant.PayItemIds.length; i++) {
            if (PayConstant.PayItemIds[i].equals(productID)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public float getProductPrice(String productID) {
        float price = 0;
        log("getProductPrice---productID:" + productID);
        int index = getProductNo(productID);
        // Checks that the index is inside the prices array, which may be shorter than the ids:
        // with ids {"a","b"} and one price, "b" gets index 1, fails the check and costs 0.
        if (PayConstant.PayItemPrices.length > index && index >= 0) {
            price = (float) TypeUtil.ObjectToDoubleDef(PayConstant.PayItemPrices[index], 0);
        }

        return price;
    }

    @Override
    public String getProductName(String productID) {
        log("getProductName---sku:" + productID);
        String name = "";
        int index = getProductNo(productID);
        // Same index guard as the price lookup; an unknown or out-of-range product gives an empty
        // name, which buyProduct treats as not configured.
        if (PayConstant.PayItemTitles.length > index && index >= 0) {
            name = PayConstant.PayItemTitles[index];
        }

        return name;
    }

    @Override
    public String getProductDesc(String productID) {
        log("getProductDesc---sku:" + productID);
        String desc = "";
        int index = getProductNo(productID);
        if (PayConstant.PayItemDescs.length > index && index >= 0) {
            desc = PayConstant.PayItemDescs[index];
        }
        return desc;
    }

    private void doPingTest(){
        // Pings the host of the URL in the "valdarix.server" system property when it is set, and
        // otherwise a fixed default host.
        String server = System.getProperty("valdarix.server");
        pingTest(server == null ? "www.baidu.com" : Uri.parse(server).getHost(), new PingTestListener() {
            @Override
            public void pingResult(final String inetname) {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "failed" changes the flag; the empty result from an exception
                        // leaves it as it was.
                        if (inetname.equals("failed"))
                            networkError = true;
                    }
                });
            }
        });
    }

    private void pingTest(final String inetName, final PingTestListener listener) {
        log("ping---target:" + inetName);

        // Runs on a new thread because waitFor blocks until ping exits; the listener is therefore
        // called on that background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                Process process = null;
                try {
                    // Sends one packet with a one-second deadline, so the call waits about one
                    // second at most.
                    process = Runtime.getRuntime().exec("ping -c 1 -w 1 " + inetName);
                    int exitValue = process.waitFor();

                    InputStream in = process.getInputStream();
                    BufferedReader buff = new BufferedReader(new InputStreamReader(in));
                    StringBuffer sb = new StringBuffer();
                    String data;

                    while ((data = buff.readLine()) != null) {
                        sb.append(data);
                    }
                    DBTLogger.LogD("DBT-PayManagerCom", "ping---content:" + sb.toString());
                    // The result depends only on the exit code; the output is read just for the
                    // log.
                    if (exitValue == 0)
                        result = "success";
                    else
                        result = "failed";
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                } finally {
                    // destroy also closes the process's streams
                    if (process != null)
                        process.destroy();
                }
                // Called even after an exception, then with an empty string, which is neither
                // "success" nor "failed".
                listener.pingResult(result);
            }
        }).start();
    }

    /**
     * Ping 测试接口
     */
    public interface PingTestListener {
        public void pingResult(String inetname);
    }


    @Override
    public boolean canJumpStoreComment() {
        log("canJumpStoreComment");
        if (mContext != null) {
            String appPkg = "com.heytap.market";
            int appMarketVersionCode = 84000;
            // getAppVersionCode returns 0 for a package that is not installed, so a missing market
            // never meets the threshold.
            long heytapCode = getAppVersionCode(mContext.getPackageManager(), appPkg);
            long oppoCode = getAppVersionCode(mContext.getPackageManager(), "com.oppo.market");

            log("versionCode:" + heytapCode + "<." + "oppoCode." + ">" + oppoCode);

            // 两个商店版本都满足时优先使用 heytap 商店
            if (heytapCode >= appMarketVersionCode || oppoCode >= appMarketVersionCode) {
                // The first market package wins whenever its version meets the threshold. Example:
                // first market not installed (0) and the alternate at 90000, so the alternate
                // package is chosen and the method returns true.
                commentPkg = heytapCode < appMarketVersionCode ? "com.oppo.market" : appPkg;
                return true;
            }
        }
        return false;
    }

    @Override
    public void jumpStoreComment() {
        // Needs a non-empty commentPkg from an earlier canJumpStoreComment call and ignores taps
        // within 500 ms of the last accepted one.
        if (!TextUtils.isEmpty(commentPkg) && !isFastClick()) {
            try {
                Uri uri = Uri.parse("oaps://mk/developer/comment?pkg=" + mContext.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage(commentPkg);
                // Starts the activity only if the chosen market can handle the URI, so a market
                // without that screen does nothing and throws nothing.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                log("jumpStoreComment url..>" + uri);
            } catch (Exception e) {
                log("jumpStoreComment error..>" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }


    @Override
    public void newOrderInfo(final String productID, String itemID, final PayComCallback<String> callback) {
        String productNameTotal = getProductNameTotal(productID);
        String productDescTotal = getProductDescTotal(productID);
        float priceFloat = (float) TypeUtil.ObjectToDoubleDef(getProductPriceTotal(productID), 0);
        // Creates the server-side order first; buyProduct then runs with the order number that the
        // server returns.
        DBTPayUtil.newOrder(mContext, productID, productNameTotal,
                productDescTotal, priceFloat, "oppo", itemID, new DBTNetCallback<DBTPayNewOrderOut>() {
                    @Override
                    public void onSuccess(DBTPayNewOrderOut dbtPayNewOrderOut) {
                        String orderNo = dbtPayNewOrderOut.getOrderNo();
                        // The callback gets the order number before payment starts, and gets an
                        // empty string when order creation fails.
                        callback.result(orderNo);
                        buyProduct(productID, orderNo);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorDesc) {
                        callback.result("");
                        payFailed("", "支付失败", "create order fail", false);
                    }
                });
    }

    @Override
    public boolean supportExit() {
        return true;
    }

    @Override
    public void exit(final Context ctx) {
        log("exit");
        checkSDKInit(ctx, new InitCallback() {
            @Override
            public void onSucceed() {
                log("onSucceed");
                // The context must be an Activity; the SDK decides when exitGame is called, and
                // that is what ends the game.
                GameCenterSDK.getInstance().onExit((Activity) ctx, new GameExitCallback() {
                    @Override
                    public void exitGame() {
                        PayManager.this.exitGame(ctx);
                    }
                });
            }

            @Override
            public void onFail() {
                log("onFail");
                // Starting from 3, exit is retried three times 3 seconds apart; after that a
                // failed init ends the exit attempt with no further action.
                if (retryExitCount > 0) {
                    retryExitCount--;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exit(ctx);
                        }
                    }, 3000);
                }
            }
        });

    }

    private void doLogin() {
        log("doLogin ");
        // Starts the ping in the background before login, so its result can set networkError while
        // the login chain runs.
        doPingTest();
        GameCenterSDK.getInstance().doLogin(mContext, new ApiCallback() {

            @Override
            public void onSuccess(String s) {
                log("login onSuccess:" + s);
                // After a successful SDK login the chain goes on to fetch the token and ssoid; the
                // saved promotion packages are checked at the same time.
                doGetTokenAndSsoid();
                checkGameRecommend();
            }

            @Override
            public void onFailure(String s, int i) {
                log("login onFailure" + s + "/" + i);
                afterLogin = true;
                ToastUtils.getInstances().showToastInThread(mContext, "账号登录失败....", false);
                deliverDelegateResult(false, null, 0, "Oppo支付登入失败，" + s);
                isLogining = false;
            }


        });
    }

    private void deliverDelegateResult(boolean isSuccess, UserInfo userInfo, int errorCode, String msg) {
        log("deliverDelegateResult---succeed:" + isSuccess);

        // Cleared for every outcome, so the next login attempt is allowed whatever happened.
        isLogining = false;

        if (delegateList == null)
            delegateList = new ArrayList<>();

        // The base class is told the result once per call, before any delegate is notified.
        super.onLoginResult(isSuccess);

        if (delegateList.size() > 0) {
            for (LoginDelegate d : delegateList) {
                // Every registered delegate gets the same result. A failure also checks the
                // network first, so a toast can tell the user that no network caused it.
                if (isSuccess)
                    d.onLoginSuccess(userInfo);
                else {
                    checkLoginFailNetwork();
                    d.onLoginFailed(errorCode, msg);
                }
            }
        }
    }

    private void checkLoginFailNetwork() {
        String type = NetUtil.checkNetworkType(UserApp.getMainAct());

        // An empty network type means no connection, which is the only case that shows the
        // network-error toast.
        if (type.equals(""))
            ToastUtils.getInstances().showToastInThread(UserApp.getMainAct(), "网络异常,登录失败",false);
    }

    @Override
    public void jumpLeisureSubject() {
        log("jumpLeisureSubject");
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    @Override
    public void jumpGameRecommend() {
        log("jumpGameRecommend");
        // The SDK answers with JSON holding a code and the package the user was sent to; a reply
        // without those keys is dropped by the catch.
        GameCenterSDK.getInstance().jumpGameRecommend("", "", new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                log("jumpHuTui---onSuccess---s:" + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String downloadPkgName = jsonObject.getString("downloadPkgName");

                    // Per the code's own comments, "1001" means the download finished and its
                    // award is uploaded at once, and "1000" means only the jump happened, so the
                    // package is saved for checkGameRecommend to check at a later login.
                    if ("1001".equals(code)) {
                        //跳转成功，充值下载成功奖励
                        String orderId = jsonObject.getString("orderId");
                        uploadRecommendAward(orderId, downloadPkgName);
                    } else if ("1000".equals(code))//跳转成功，记录下用户点击跳转的包
                        saveHutuiPkg(downloadPkgName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s, int i) {

            }
        });
    }

    private void checkGameRecommend() {
        log("checkGameRecommend");
        String sp = getHutuiSp();
        // The stored list ends with a comma, so split gives empty entries, which are skipped;
        // "a,b," checks "a" and "b".
        final String[] split = sp.split(",");
        for (final String pkg : split) {
            if (pkg.isEmpty())
                continue;
            GameCenterSDK.getInstance().doCheckGameRecommendSetup(UserAppHelper.curApp().getPackageName(), pkg, new ApiCallback() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String orderId = jsonObject.getString("orderId");
                        // getString throws rather than returning null when the key is missing, so
                        // a reply without an orderId goes to the catch and the package stays
                        // saved.
                        if (orderId != null) {
                            uploadRecommendAward(orderId, pkg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String s, int i) {

                }
            });
        }
    }

    protected void log(String msg) {
        UserApp.LogD("DBT-PayManager", msg);
    }


    private synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        // Uses a 500 ms window: with the last accepted tap at 1000, a tap at 1300 is rejected and
        // the stored time stays 1000, while a tap at 1600 is accepted and becomes the new
        // reference.
        if (currentTime - lastClickTime < 500) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
            isFastClick = false;
        }

        return isFastClick;
    }

    private void uploadRecommendAward(String orderId, final String pkg) {
        log("doUploadRecommendAward---orderId:" + orderId);

        GameCenterSDK.getInstance().doUploadGameRecommendAward(orderId, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                log("doUploadRecommendAward---onSuccess---s:" + s);
                // The package leaves the saved list only after the award upload succeeds, so a
                // failed upload is tried again at the next login.
                removeHutuiPkg(pkg);
            }

            @Override
            public void onFailure(String s, int i) {

            }
        });
    }

    private void saveHutuiPkg(String pkgName) {
        log("saveHutuiPkg---pkgName:" + pkgName + ",lastHutuiPkg:" + lastHutuiPkg);
        // Repeat saves of the package that was just saved stop here, before shared preferences are
        // read.
        if (lastHutuiPkg.equals(pkgName))
            return;

        lastHutuiPkg = pkgName;

        String sp = getHutuiSp();

        // whole entries only: the list is "a,b," and one name may hold another
        if (("," + sp).contains("," + pkgName + ","))
            return;

        // Each entry carries its own trailing comma: saving "b" into "a," gives "a,b,".
        String result = sp + pkgName + ",";
        saveHutuiSp(result);
    }

    private void removeHutuiPkg(String pkgName) {
        log("removeHutuiPkg---pkgName:" + pkgName + ",lastHutuiPkg:" + lastHutuiPkg);
        if (lastHutuiPkg.equals(pkgName))
            lastHutuiPkg = "";

        String sp = getHutuiSp();

        if (!("," + sp).contains("," + pkgName + ","))
            return;

        // A comma is put in front so the first entry can be matched like the others, then dropped
        // again: "x,y," minus "x" gives ",x,y,", then ",y,", then "y,".
        String result = ("," + sp).replace("," + pkgName + ",", ",").substring(1);
        saveHutuiSp(result);
    }

    private void saveHutuiSp(String result) {
        log("saveHutuiSp---result:" + result);
        UserApp.setSharePrefParamValue("hutui", result);
    }

    private String getHutuiSp() {
        log("getHutuiSp");
        String sp = UserApp.getSharePrefParamValue("hutui", "");
        log("getHutuiSp---sp:" + sp);
        return sp;
    }

    /**
     * Lowercase hex alphabet used by digest, indexed by a 4-bit value.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns the MD5 of the bytes as 32 lowercase hex characters, two per digest byte, or null if
     * the digest cannot be made.
     */
    private static String digest(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(bytes);

            byte[] tmp = md.digest();

            char[] str = new char[32];

            int k = 0;

            for (int i = 0; i < 16; i++) {

                byte byte0 = tmp[i];

                // The & 0xF is needed because the byte is sign-extended before the shift: byte
                // 0xA7 (-89) >>> 4 is 0x0FFFFFFA, masked to 0xA, so 'a'; the low nibble gives '7',
                // making "a7".
                str[(k++)] = hexDigits[(byte0 >>> 4 & 0xF)];

                str[(k++)] = hexDigits[(byte0 & 0xF)];

            }

            return new String(str);

        } catch (Exception localException) {
        }

        return null;
    }

    public static String getAPPSecretString(PackageManager pm, String packageName) {
        try {
            // Reads the package's signatures and hashes only the first one; a package that is not
            // found returns an empty string.
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = pInfo.signatures;

            byte[] cert = signatures[0].toByteArray();

            return digest(cert);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void doGetTokenAndSsoid() {
        log("doGetTokenAndSsoid");

        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                log("doGetTokenAndSsoid---onSuccess");
                try {
                    // A reply missing either key is a JSONException, which ends login as a failure
                    // with code 0 instead of going on to fetch user info.
                    JSONObject jsonObject = new JSONObject(s);
                    String token = jsonObject.getString("token");
                    String ssoid = jsonObject.getString("ssoid");
                    doGetUserInfoByCpClient(token, ssoid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    afterLogin = true;
                    isLogining = false;
                    deliverDelegateResult(false, null, 0, "Oppo支付登入失败");
                }
            }

            @Override
            public void onFailure(String s, int i) {
                log("doGetTokenAndSsoid---onFailure---content:" + s + "," +
                        "resultCode:" + i);
                afterLogin = true;
                isLogining = false;
                deliverDelegateResult(false, null, i, "Oppo支付登入失败，" + s);
            }
        });
    }

    private void doGetUserInfoByCpClient(String token, String ssoid) {
        log("doGetUserInfoByCpClient---ssoid:" + ssoid);

        ReqUserInfoParam param = new ReqUserInfoParam(token, ssoid);

        GameCenterSDK.getInstance().doGetUserInfo(param, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                log("doGetUserInfoByCpClient---onSuccess---resultMsg:" + s);
                afterLogin = true;
                try {
                    // All four keys must be present; a missing one throws and ends login as a
                    // failure with code -1.
                    JSONObject jasonObject = new JSONObject(s);
                    //用户名
                    String userName = jasonObject.getString("userName");
                    //用户手机
                    String mobile = jasonObject.getString("mobile");
                    //用户邮箱
                    String email = jasonObject.getString("email");
                    //用户中心唯一id
                    String ssoid = jasonObject.getString("ssoid");

                    mUserInfo = new UserInfo();
                    // The ssoid becomes the user id that delegates see, and the user name fills
                    // both the nick name and the user name.
                    mUserInfo.userId = ssoid;
                    mUserInfo.nickName = userName;
                    mUserInfo.userName = userName;
                    mUserInfo.phone = mobile;
                    mUserInfo.email = email;

                    isLogining = false;

                    log("doGetUserInfoByCpClient---networkError:" + networkError);

                    // read once: the ping may set networkError before the verified info answers
                    boolean heldBack = networkError;
                    // The age check always runs. When the ping has already flagged a network
                    // error, the login answer waits for it; otherwise success is delivered at once
                    // and the age check runs alongside.
                    doGetVerifiedInfo(heldBack);
                    if (!heldBack)
                        deliverDelegateResult(true, mUserInfo, 0, "");
                } catch (Exception e) {
                    deliverDelegateResult(false, null, -1, "Oppo支付登入失败，" + e.getMessage());
                    isLogining = false;
                }

            }

            @Override
            public void onFailure(String s, int i) {
                log("doGetUserInfoByCpClient---onFailure---resultMsg:" + s + ",resultCode:" + i);
                afterLogin = true;
                deliverDelegateResult(false, null, i, "Oppo支付登入失败，" + s);
                isLogining = false;
            }
        });
    }

    private void login() {
        log("login");
        // Ignores calls while a login is running or before the base class has a context; a later
        // trigger must start it again.
        if (isLogining || mContext == null) {
            return;
        }

        // A cached user is answered at once, so repeat logins in one session do not call the SDK.
        if (mUserInfo != null) {
            deliverDelegateResult(true, mUserInfo, 0, "");
            return;
        }

        isLogining = true;

        log("login---mContext:" + mContext);

        doLogin();
    }

    /**
     * Returns 0 when the package is not installed, which callers compare against a minimum version
     * code.
     */
    public static int getAppVersionCode(PackageManager packageManager, String appPkg) {
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(appPkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
