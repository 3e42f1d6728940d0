/*
 * Base class that each pay channel extends. The channel implements the abstract hooks and calls
 * setPayStatus, platSucceed and payFailed as a payment moves on. The constructor stores the newest
 * subclass in a static field, and the static entry points the game calls go through it. So a
 * subclass must have been built before any of them, and init or setContext must have set mContext
 * before the ones that use the database. A payment result updates the local order row, reports to
 * the pay server and tells the game's NewOrderInfoCallback. Afterwards the game fetches the failed
 * orders, which first merges the server's fix orders into the table, and confirms each delivery
 * through buySuccessCallBackFormUserStatic.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.managers.AntiAddictionManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;

import java.util.List;

/**
 * 各渠道支付管理的基类：下单后的支付结果、失败订单、游戏确认发放
 */
public abstract class PayManagerCom {
    private static final String TAG = "DBT-PayManagerCom";
    /**
     * Status strings sent to the pay server: PAY_SUCCESS and PAY_FAIL go to upPayStatus,
     * SEND_SUCCESS to upSendStatus.
     */
    private static final String PAY_SUCCESS = "1";
    private static final String PAY_FAIL = "2";
    private static final String SEND_SUCCESS = "1";
    /**
     * Set by the constructor, so the last subclass built serves every static call. It is null
     * until one is built.
     */
    private static PayManagerCom instance;

    /**
     * Used for the database, toasts and reports. Each init variant and setContext replaces it.
     */
    protected Context mContext;
    /** 0 无支付，1 准备支付，2 已调起渠道支付 */
    private int payStatus;
    /**
     * Product of the payment in progress. productOf falls back to it when the order has no row in
     * the table.
     */
    private String payProductId;
    /**
     * Set by the latest newOrderInfoByGameStatic call and never cleared. Every later success or
     * failure goes to it until a newer call replaces it.
     */
    private NewOrderInfoCallback newOrderInfoCallback;

    /** 游戏下单支付的结果 */
    public interface NewOrderInfoCallback {
        void onPaySuccess(String payCode, String orderNo);

        /** msg 可为 null（已另行提示玩家） */
        void onPayFailed(String payCode, String orderNo, String msg);
    }

    /** 失败订单：支付失败的，及已支付（含服务器补单）而游戏尚未确认发放的，按下单先后 */
    public interface GetFailedOrdersByPlatCallback {
        void onFailedOrders(List<PayData> orders);
    }

    protected PayManagerCom() {
        // Each new subclass replaces the static instance, so an older manager no longer receives
        // the static calls.
        instance = this;
    }

    public abstract int getMarketType();

    public abstract void thirdUserLogin(LoginDelegate delegate);

    public abstract void startCertification(CertificationDelegate delegate, int payType);

    public abstract float getProductPrice(String productId);

    public abstract String getProductName(String productId);

    public abstract String getProductDesc(String productId);

    public abstract boolean canJumpStoreComment();

    public abstract void jumpStoreComment();

    public abstract void newOrderInfo(String productId, String itemId, PayComCallback<String> callback);

    public abstract boolean supportExit();

    public abstract void exit(Context context);

    public abstract void jumpLeisureSubject();

    public abstract void jumpGameRecommend();

    public void init(Context context) {
        // The default init only keeps the context; channels override whichever of these hooks they
        // need.
        mContext = context;
    }

    public void init(Context context, boolean isOnline) {
        mContext = context;
    }

    public void initAfterPrivacy(Context context) {
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        mContext = context;
    }

    public void initInStartAct(Context context) {
    }

    public void setContext(Activity activity) {
        mContext = activity;
    }

    /**
     * Lifecycle and input hooks forwarded by the host; they do nothing here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void dispatchTouchEvent(MotionEvent event) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void buyProduct(String productId, String orderId) {
        // Only records the product id, which productOf uses when the order row is missing.
        payProductId = productId;
    }

    public static String getPlatKeyStatic() {
        // The market type as a string, or an empty string before any subclass exists.
        return instance == null ? "" : String.valueOf(instance.getMarketType());
    }

    public static void newOrderInfoByGameStatic(String payCode, String extra, NewOrderInfoCallback callback) {
        // The callback and product are stored before newOrderInfo is called, so a platSucceed or
        // payFailed raised during or after that call finds them. The order number handed back is
        // only logged; the game learns the outcome through its callback.
        instance.newOrderInfoCallback = callback;
        instance.payProductId = payCode;
        instance.newOrderInfo(payCode, extra, new PayComCallback<String>() {
            @Override
            public void result(String orderNo) {
                instance.log("newOrderInfo---orderNo:" + orderNo);
            }
        });
    }

    public static void getFailedOrdersByPlatStatic(final GetFailedOrdersByPlatCallback callback) {
        // The game's list is built from the local table after the server's fix-order query has
        // been merged in.
        final PaySqliteHelper db = PaySqliteHelper.getInstance(instance.mContext);
        DBTPayUtil.queryFixOrder(instance.mContext, new DBTNetCallback<DBTPayQryFixOrderOut>() {
            @Override
            public void onSuccess(DBTPayQryFixOrderOut out) {
                if (out.getOrders() != null) {
                    for (DBTPayQryStatusOut.Order order : out.getOrders()) {
                        PayData data = db.getPayData(order.getOrderNo());
                        // The server reports a paid order this table has no row for. It is
                        // inserted as paid with only its number and product, so its price stays 0
                        // and it has no description.
                        if (data == null) {
                            data = new PayData();
                            data.orderNum = order.getOrderNo();
                            data.productId = order.getProdId();
                            data.status = PaySqliteHelper.STATUS_PAID;
                            db.insertPayData(data);
                        } else if (data.status == PaySqliteHelper.STATUS_PAYING || data.status == PaySqliteHelper.STATUS_FAILED) {
                            db.updateStatus(data.orderNum, null, PaySqliteHelper.STATUS_PAID);
                        }
                    }
                }
                // The callback gets the failed rows and the paid but unconfirmed ones, oldest
                // first.
                callback.onFailedOrders(db.getFailedOrders());
            }

            @Override
            public void onFailed(String code, String msg) {
                instance.log("queryFixOrder---onFailed---code:" + code + ",msg:" + msg);
                // On a query failure the game still gets the local list, just without the server's
                // additions.
                callback.onFailedOrders(db.getFailedOrders());
            }
        });
    }

    /** 游戏确认已发放该商品：最早一笔已支付未确认的订单记为已发放并上报 */
    public static void buySuccessCallBackFormUserStatic(String payCode) {
        PaySqliteHelper db = PaySqliteHelper.getInstance(instance.mContext);
        // This is the oldest row of the product still in STATUS_PAID. With two paid orders of the
        // same product, two calls confirm them one after the other.
        PayData data = db.getPaidOrder(payCode);
        // With no paid order to confirm, nothing is changed and nothing is reported.
        if (data == null) {
            instance.log("buySuccessCallBackFormUser---no paid order of " + payCode);
            return;
        }
        // The row is marked sent before the report, and the report's outcome is only logged. So a
        // failed report is not repeated here, and the order is no longer listed as failed.
        db.updateStatus(data.orderNum, null, PaySqliteHelper.STATUS_SENT);
        DBTPayUtil.upSendStatus(data.orderNum, SEND_SUCCESS, data.pltOrderNum, "", "", new LogNetCallback("upSendStatus"));
    }

    protected void setPayStatus(int status) {
        // Logs the old and new value before storing; platSucceed and payFailed reset it to 0.
        log("setPayStatus---" + payStatus + "->" + status);
        payStatus = status;
    }

    protected void platSucceed(String orderId, String platOrderNo) {
        // Marks the row paid with the channel's order number, reports success with the stored
        // price, and then tells the game. The row stays paid, and so stays in getFailedOrders,
        // until the game confirms delivery.
        log("platSucceed---orderId:" + orderId + ",platOrderNo:" + platOrderNo);
        setPayStatus(0);
        PaySqliteHelper.getInstance(mContext).updateStatus(orderId, platOrderNo, PaySqliteHelper.STATUS_PAID);
        uploadPayResult(orderId, PAY_SUCCESS, platOrderNo, "");
        // productOf reads the order row, so the game gets the product of this order even if
        // payProductId has changed since.
        if (newOrderInfoCallback != null)
            newOrderInfoCallback.onPaySuccess(productOf(orderId), orderId);
    }

    protected void payFailed(String orderId, String msg, boolean upload) {
        // Uses the same text for the player and the pay server.
        payFailed(orderId, msg, msg, upload);
    }

    /**
     * @param msg    shown to the player and handed to the game; null shows nothing
     * @param reason sent to the pay server
     * @param upload whether the failure is sent to the pay server
     */
    protected void payFailed(String orderId, String msg, String reason, boolean upload) {
        log("payFailed---orderId:" + orderId + ",msg:" + msg + ",reason:" + reason);
        setPayStatus(0);
        // A null or empty msg shows no toast.
        if (!TextUtils.isEmpty(msg))
            ToastUtils.getInstances().showToastInThread(mContext, msg, false);
        // Without an order id no row is marked and nothing is reported, but the game is still told
        // below.
        if (!TextUtils.isEmpty(orderId)) {
            PaySqliteHelper.getInstance(mContext).updateStatus(orderId, null, PaySqliteHelper.STATUS_FAILED);
            // The server gets reason, which may differ from the text shown to the player.
            if (upload)
                uploadPayResult(orderId, PAY_FAIL, "", reason);
        }
        // The game receives msg as given, which may be null.
        if (newOrderInfoCallback != null)
            newOrderInfoCallback.onPayFailed(productOf(orderId), orderId, msg);
    }

    private String productOf(String orderId) {
        // Returns the product of the order row if there is one, else the id last recorded by
        // newOrderInfoByGameStatic or buyProduct. For example, a failure with an empty order id
        // names payProductId.
        PayData data = TextUtils.isEmpty(orderId) ? null : PaySqliteHelper.getInstance(mContext).getPayData(orderId);
        return data == null ? payProductId : data.productId;
    }

    private void uploadPayResult(String orderId, String payStatus, String platOrderNo, String resMsg) {
        PayData data = PaySqliteHelper.getInstance(mContext).getPayData(orderId);
        // The stored price is in fen and the server gets yuan, so productPrice 600 is sent as 6.0.
        // A missing row sends 0.
        float amount = data == null ? 0 : data.productPrice / 100f;
        DBTPayUtil.upPayStatus(orderId, payStatus, platOrderNo, resMsg, "", amount, "CNY", "0", 1,
                new LogNetCallback("upPayStatus"));
    }

    /** 未成年人限制购买 */
    protected boolean isLimitPay() {
        // Delegates to the anti-addiction manager's under-age check.
        return DBTClient.getManager(AntiAddictionManager.class).isUnderAge();
    }

    protected void exitGame(Context context) {
        log("exitGame");
        // Only an Activity is finished; any other context is just logged.
        if (context instanceof Activity)
            ((Activity) context).finish();
    }

    protected void onLoginResult(boolean isSuccess) {
        log("onLoginResult---" + isSuccess);
    }

    protected void log(String msg) {
        DBTLogger.LogD(TAG, msg);
    }

    /**
     * Callback for the pay-server reports that only logs the outcome under its action name.
     */
    private static class LogNetCallback implements DBTNetCallback<DBTNetResultBean> {
        private final String action;

        LogNetCallback(String action) {
            this.action = action;
        }

        @Override
        public void onSuccess(DBTNetResultBean bean) {
            DBTLogger.LogD(TAG, action + "---onSuccess");
        }

        @Override
        public void onFailed(String code, String msg) {
            DBTLogger.LogD(TAG, action + "---onFailed---code:" + code + ",msg:" + msg);
        }
    }
}
