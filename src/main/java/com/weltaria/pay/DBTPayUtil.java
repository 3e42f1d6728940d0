/*
 * Builds the request beans for the pay server's endpoints and hands each one to a network helper.
 * These endpoints create an order, query order status, query orders to fix, report a test device,
 * report pay, resend and delivery results, and verify a platform order. Every base address passes
 * through url(), so setting the valdarix.server system property redirects all of them at once.
 * Almost every request fills dbtId the same way: the union id for SDK apps, otherwise the Umeng
 * app key. Order creation and fix-order queries read the user id from an AES-encrypted login
 * record in shared preferences, creating and saving a tourist record when none can be read. Pay
 * and delivery reports and order verification are posted from the main activity's UI thread
 * through retry helpers with a budget of 10, while the other calls post once.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

public class DBTPayUtil {
    /**
     * Host and port prefix for every pay endpoint here. DBTVerifyNetUtil appends each action path
     * by plain concatenation, and every path starts with a slash, so this value must not end with
     * one.
     */
    private static final String BASEURL = "https://pay.server.example:8449";

    /**
     * AES key used both to encrypt the login record in setLocalUserInfo and to decrypt it in
     * getUserInfo. Changing it makes existing records unreadable, which getUserInfo treats as no
     * record and replaces with a new tourist.
     */
    private static final String PASSWORD = "YOUR_AES_KEY_001";
    /**
     * Channel value that makes verifyOrder attach the Huawei client id and secret read from the
     * pay constants.
     */
    private static final String VERIFY_HUAWEI = "huawei";

    /** the named server, or the one the setting valdarix.server points at */
    private static String url(String named) {
        // System.getProperty returns its second argument when the property is unset, so with no
        // override each caller keeps its own server. A single override redirects both the pay
        // calls and the gateway call in reportTestDevice.
        return System.getProperty("valdarix.server", named);
    }

    /**
     * Creates a tourist identity and saves it immediately, so later getUserInfo calls decrypt this
     * record instead of generating a different id. The id is the device id, a hyphen, then (1 +
     * r·9)·100000, which lies in [100000, 1000000). Because that product is a double it is
     * appended in decimal form; for example r = 0.5 gives 550000.0.
     */
    private static UserInfo generateTourist(Activity activity) {
        UserInfo tourist = new UserInfo();
        tourist.userId = UserAppHelper.getDeviceId(false) + "-" + ((1 + Math.random() * 9) * 100000);
        tourist.nickName = "游客";
        tourist.userName = "游客";
        tourist.type = UserInfo.UserType.TOURIST;
        setLocalUserInfo(activity, tourist);
        return tourist;
    }

    private static UserInfo getUserInfo(Activity activity) {
        // The empty default makes a missing key and a stored empty value take the same path: both
        // end in a new tourist.
        String userInfoStr = SharedPreferencesUtil.getInstance().getString(activity, "login_user_info", "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                // Any failure to decrypt or to parse the JSON is swallowed by the catch below, and
                // control falls through to the tourist path.
                userInfoStr = AESCrypt.decrypt(userInfoStr, PASSWORD, "0000000000000000");
                return new Gson().fromJson(userInfoStr, UserInfo.class);
            } catch (Exception e) {
                // unreadable stored info: fall back to a new tourist
            }
        }
        // Reached when nothing is stored or the stored value cannot be read. The new tourist
        // record overwrites whatever was stored before.
        return generateTourist(activity);
    }

    /**
     * Creates an order on the pay server and passes the parsed DBTPayNewOrderOut to callback.
     * context must be an Activity because of the cast passed to getUserInfo; any other Context
     * throws ClassCastException before a request is queued. The remaining fields are app, device,
     * locale, channel and attribution values read from shared helpers at call time.
     */
    public static void newOrder(Context context, String prodId, String prodName, String body,
                                float price, String payChannel, String extra, final DBTNetCallback<DBTPayNewOrderOut> callback) {

        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---newOrder");
        DBTPayNewOrderIn requestBean = new DBTPayNewOrderIn();
        String tempDbtId = "";
        // SDK builds identify themselves by the union id, and every other app type sends the Umeng
        // app key in the same dbtId field. The other methods below repeat this choice.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            tempDbtId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            tempDbtId = UserAppHelper.getUmengAppKey();
        }
        requestBean.setDbtId(tempDbtId);
        requestBean.setGameId(UserAppHelper.getGameId());
        requestBean.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        requestBean.setPkg(UserAppHelper.curApp().getPackageName());
        requestBean.setChnl(UserAppHelper.getAppChannel());
        requestBean.setModel(UserAppHelper.getModel());
        requestBean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        requestBean.setDeviceId(UserAppHelper.getDeviceId(false));
        // May create and save a tourist record as a side effect when no readable login record
        // exists.
        UserInfo localUser = getUserInfo((Activity) context);
        requestBean.setUserId(localUser.userId);
        requestBean.setLang(LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));

        requestBean.setProdId(prodId);
        requestBean.setProdName(prodName);

        requestBean.setBody(body);
        requestBean.setAmount(price);
        requestBean.setPayChnl(payChannel);
        requestBean.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
        requestBean.setAndroidId(UserAppHelper.getAndroidId());
        // ext1 carries the platform key from PayManagerCom, and ext2 carries the caller's extra
        // value unchanged.
        requestBean.setExt1(PayManagerCom.getPlatKeyStatic());
        requestBean.setExt2(extra);
        requestBean.setChnlFlag(ChannelUtil.instance().getCachedCHNL_FLAG());
        requestBean.setChnlCountry(ChannelUtil.instance().getCachedCHNL_COUNTRY());

        requestBean.setChnlAb(ChannelUtil.instance().getCachedCHNL_AB());
        requestBean.setChnlAzb(ChannelUtil.instance().getCachedCHNL_AZB());

        requestBean.setGaid(AdvertisingId.getIntance().getGAID());
        requestBean.setAfid(UnionIdUtils.getAppsflyerId(context));
        requestBean.setAfsource(UnionIdUtils.getAppsflyerMedia(context));
        requestBean.setAfcampaign(UnionIdUtils.getAppsflyerCamp(context));
        requestBean.setAfsite(UnionIdUtils.getAppsflyerSetid(context));
        requestBean.setOaid(DevicesUtils.getOAID());

        requestBean.setAdid(CommonUtil.getAdzConfigAppId());
        requestBean.setChnl2Flag(ChannelUtil.instance().getAppChannel2());

        // This overload sends apiVer 2.2 under the parameter name apiVer. The other pay calls use
        // the shorter overload, which always sends 2.3.
        DBTVerifyNetUtil.post(requestBean, url(BASEURL), "/PayServer/pay/v2/newOrder", new TypeToken<DBTPayNewOrderOut>() {
        }.getType(), "2.2", "apiVer", callback);

    }

    /**
     * Queries order status, sending orderNo as given in the single orderNos field, with the game
     * id as appId.
     */
    public static void qryPayStatus(String orderNo, final DBTNetCallback<DBTPayQryStatusOut> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---qryPayStatus");
        DBTPayQryStatusIn requestBean = new DBTPayQryStatusIn();
        String tempDbtId = "";
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            tempDbtId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            tempDbtId = UserAppHelper.getUmengAppKey();
        }
        requestBean.setDbtId(tempDbtId);
        requestBean.setAppId(UserAppHelper.getGameId());
        requestBean.setOrderNos(orderNo);
        DBTVerifyNetUtil.post(requestBean, url(BASEURL),
                "/PayServer/pay/qryOrderStatus.do", new TypeToken<DBTPayQryStatusOut>() {
                }.getType(), callback);
    }

    /**
     * Fetches orders to fix for the current user. Like newOrder, it casts context to Activity and
     * may save a tourist record.
     */
    public static void queryFixOrder(Context context, final DBTNetCallback<DBTPayQryFixOrderOut> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---queryFixOrder");
        DBTPayQueryFixOrderIn requestBean = new DBTPayQueryFixOrderIn();
        String tempDbtId = "";
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            tempDbtId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            tempDbtId = UserAppHelper.getUmengAppKey();
        }
        requestBean.setDbtId(tempDbtId);
        requestBean.setAppId(UserAppHelper.getGameId());
        requestBean.setChnl(UserAppHelper.getAppChannel());
        requestBean.setPkg(UserAppHelper.curApp().getPackageName());
        requestBean.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        requestBean.setDeviceId(UserAppHelper.getDeviceId(false));
        UserInfo user = getUserInfo((Activity) context);
        requestBean.setUserId(user.userId);
        DBTVerifyNetUtil.post(requestBean, url(BASEURL),
                "/PayServer/pay/qryFixOrder.do", new TypeToken<DBTPayQryFixOrderOut>() {
                }.getType(), callback);
    }

    /**
     * 上报测试设备
     */
    public static void reportTestDevice(final DBTNetCallback<DBTNetResultBean> callback) {
        // Goes to the gateway server rather than the pay server, though the valdarix.server
        // property still overrides it. Only dbtId and the device id are set.
        DBTTestDeviceRequest testDeviceRequest = new DBTTestDeviceRequest();
        String tempDbtId = "";
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            tempDbtId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            tempDbtId = UserAppHelper.getUmengAppKey();
        }
        testDeviceRequest.setDbtId(tempDbtId);
        testDeviceRequest.setDeviceId(UserAppHelper.getDeviceId(false));

        DBTVerifyNetUtil.post(testDeviceRequest, url("https://gateway.server.example:8465"),
                "/DbtEventStatServ/testDeviceConf/reportAddTestDevice", new TypeToken<DBTPayQryStatusOut>() {
                }.getType(), callback);
    }

    /**
     * 将登录信息保存到本地
     *
     * @param mainActivity 上下文
     * @param info         登录信息
     */
    private static void setLocalUserInfo(Activity mainActivity, UserInfo info) {
        // A null info is saved as an encrypted empty string; the key is not removed.
        String userInfo = "";
        if (info != null) {
            userInfo = new Gson().toJson(info);
        }
        String userInfoStr = AESCrypt.encrypt(userInfo, PASSWORD, "0000000000000000");
        SharedPreferencesUtil.getInstance().setString(mainActivity, "login_user_info", userInfoStr);
    }

    /**
     * Reports a payment outcome. The bean is built on the calling thread, with payDate set to the
     * current epoch milliseconds as a string. It is then handed to DBTRetryNetUtil on the main
     * activity's UI thread with a retry budget of 10, and that helper receives the callback.
     */
    public static void upPayStatus(String orderNo, String payStatus, String platOrderNo, String resMsg, String receipt, float amount, String currency, String orderType, int prodNum,
                                   final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upPayStatus");
        final DBTPayUpResultIn payUpResultIn = new DBTPayUpResultIn();
        String tempDbtId = "";

        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            tempDbtId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            tempDbtId = UserAppHelper.getUmengAppKey();
        }
        payUpResultIn.setDbtId(tempDbtId);
        payUpResultIn.setOrderNo(orderNo);
        payUpResultIn.setPayStatus(payStatus);
        payUpResultIn.setPayDate(System.currentTimeMillis() + "");
        payUpResultIn.setPlatOrderNo(platOrderNo);
        payUpResultIn.setResMsg(resMsg);
        payUpResultIn.setReceipt(receipt);
        payUpResultIn.setAmount(amount);
        payUpResultIn.setCurrency(currency);
        payUpResultIn.setProdNum(prodNum);
        payUpResultIn.setOrderType(orderType);
        // getMainAct must return a live activity. Called off the UI thread, the post is queued to
        // it and this method may return before the request exists; on the UI thread, runOnUiThread
        // runs it at once.
        UserAppHelper.getInstance().getMainAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DBTRetryNetUtil.getInstance().postDelay(payUpResultIn, url(BASEURL),
                        "/PayServer/pay/upPayResultNew.do", new TypeToken<DBTNetResultBean>() {
                        }.getType(), 10, callback);
            }
        });

    }

    /**
     * Reports the outcome of a resend for orderNo, with failedMsg as the failure text. It posts
     * once, with no retry helper.
     */
    public static void upResendResult(String orderNo, String result, String failedMsg, final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upResendResult");

        DBTUpPayResultIn payResultIn = new DBTUpPayResultIn();
        String tempDbtId = "";
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            tempDbtId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            tempDbtId = UserAppHelper.getUmengAppKey();
        }
        payResultIn.setDbtId(tempDbtId);
        payResultIn.setAppId(UserAppHelper.getGameId());
        payResultIn.setOrderNo(orderNo);
        payResultIn.setResult(result);
        payResultIn.setFailMsg(failedMsg);
        DBTVerifyNetUtil.post(payResultIn, url(BASEURL),
                "/PayServer/pay/upResendResult.do", new TypeToken<DBTNetResultBean>() {
                }.getType(), callback);
    }

    /**
     * Reports an order's delivery status, with finishDate set to the current epoch milliseconds.
     * It then posts through DBTRetryNetUtil on the UI thread, the same way as upPayStatus.
     */
    public static void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt,
                                    final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upSendStatus");

        final DBTPaySendResultIn sendResultIn = new DBTPaySendResultIn();
        String tempDbtId = "";
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            tempDbtId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            tempDbtId = UserAppHelper.getUmengAppKey();
        }
        sendResultIn.setDbtId(tempDbtId);
        sendResultIn.setAppId(UserAppHelper.getGameId());
        sendResultIn.setOrderNo(orderNo);
        sendResultIn.setStatus(status);
        sendResultIn.setPlatOrderNo(platOrderNo);
        sendResultIn.setFinishDate(System.currentTimeMillis() + "");
        sendResultIn.setResMsg(resMsg);
        sendResultIn.setReceipt(receipt);

        UserAppHelper.getInstance().getMainAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DBTRetryNetUtil.getInstance().postDelay(sendResultIn, url(BASEURL),
                        "/PayServer/pay/upSendResultNew.do", new TypeToken<DBTNetResultBean>() {
                        }.getType(), 10, callback);
            }
        });
    }

    /**
     * Asks the server to verify a platform purchase: platform goes into chnl, receipt into
     * credentials and productType into orderType. The DBTVerifyNetCallback is driven by
     * DBTVerifyRetryNetUtil, which separates network retries from other failures.
     */
    public static void verifyOrder(String platform, String orderId, String chnlOrderId, String productId, int productType, String receipt, int quantity, final DBTVerifyNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---verifyOrder");
        final DBTVerifyOrderIn dbtVerifyOrderIn = new DBTVerifyOrderIn();
        dbtVerifyOrderIn.setChnl(platform);
        dbtVerifyOrderIn.setOrderNo(orderId);
        dbtVerifyOrderIn.setPlatOrderNo(chnlOrderId);
        dbtVerifyOrderIn.setQuantity(quantity);
        dbtVerifyOrderIn.setProductId(productId);
        dbtVerifyOrderIn.setOrderType(productType);
        dbtVerifyOrderIn.setCredentials(receipt);
        dbtVerifyOrderIn.setPkgName(UserAppHelper.curApp().getPackageName());
        // Only the huawei channel carries client credentials, read through ConstantReader under
        // the three lookup names given. Other platforms leave those fields unset.
        if (VERIFY_HUAWEI.equals(platform)){
            String huaweiAppId = ConstantReader.getPayConstantValueString("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID");
            String huaweiAppSecret = ConstantReader.getPayConstantValueString("HUAWEI_APP_SECRET", "huawei_pay_rsa_private", "HUAWEI_APP_SECRET");
            dbtVerifyOrderIn.setClientId(huaweiAppId);
            dbtVerifyOrderIn.setClientSecret(huaweiAppSecret);
        }

        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 10 is the retry budget that DBTVerifyRetryNetUtil spends differently with and
                // without connectivity.
                DBTVerifyRetryNetUtil.getInstance().postDelay(dbtVerifyOrderIn, url(BASEURL),
                        "/PayServer/payAuth/OrderToVerify", new TypeToken<DBTNetResultBean>() {
                        }.getType(), 10, callback);
            }
        });
    }

}
