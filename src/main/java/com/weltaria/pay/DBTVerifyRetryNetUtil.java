/*
 * Retries order verification posts through a Handler, waiting six seconds between attempts, and
 * reports the outcome through a DBTVerifyNetCallback. Only NET_ERR failures are retried; other
 * failure codes go to onOrderFailed, and a 0000 reply goes to onOrderSuccess. The remaining count
 * delayTimes is spent differently by connectivity: offline, attempts continue until it reaches
 * zero; online, they stop once it falls to WITH_NET_DELAY_TIME. The singleton keeps the most
 * recent callback in a field, and scheduled retries read it from there.
 */
package com.weltaria.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * 带重试的网络请求
 */
public class DBTVerifyRetryNetUtil {
    //每次重试延时
    private static final long DELAY_TIME = 6000;//6秒钟

    /**
     * Created eagerly as the only instance; every caller shares its handler and callback fields.
     */
    private static final DBTVerifyRetryNetUtil instance = new DBTVerifyRetryNetUtil();
    //有网络时，剩余次数降到此值即不再重试
    private static final int WITH_NET_DELAY_TIME = 7;
    /**
     * Created lazily in postDelay and bound to the Looper of the thread that makes the first call.
     */
    private RetryHandler handler;
    private static class RetryHandler extends Handler {
        private WeakReference<DBTVerifyRetryNetUtil> weakReference;

        public RetryHandler(DBTVerifyRetryNetUtil instance) {
            weakReference = new WeakReference<DBTVerifyRetryNetUtil>(instance);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0x0abc tags retry messages, and any other message is ignored. The bean, URL parts
            // and remaining count travel in the Bundle, while the Type travels in obj.
            if (msg.what == 0x0abc){
                Type type = (Type) msg.obj;
                Bundle data = msg.getData();
                Serializable bean = data.getSerializable("bean");
                String baseUrl = data.getString("baseUrl");
                String action = data.getString("action");
                int delayTimes = data.getInt("delayTimes");
                DBTVerifyRetryNetUtil retryNetUtil = weakReference.get();
                if (retryNetUtil == null) {
                    DBTLogger.LogD("DBT-Net", "DBTVerifyRetryNetUtil---instance is null");
                    return;
                }
                // The retry uses the callback currently stored in the field, which postDelay
                // overwrites on every call.
                retryNetUtil.postDelay(bean,baseUrl,action,type,delayTimes,retryNetUtil.callback);
            }
        }
    }

    private DBTVerifyRetryNetUtil(){}

    public static DBTVerifyRetryNetUtil getInstance(){
        return instance;
    }

    private DBTVerifyNetCallback<DBTNetResultBean> callback;

    /**
     * Posts bean once, without Volley retries, and on failure decides whether to schedule another
     * attempt with delayTimes - 1. bean must implement Serializable because it goes into a Bundle,
     * and that cast runs only when a retry is scheduled.
     */
    public void postDelay(final Object bean, final String baseUrl, final String action, final Type type,
                          final int delayTimes, final DBTVerifyNetCallback<DBTNetResultBean> callback){
        if (handler == null){
            handler = new RetryHandler(this);
        }
        DBTLogger.LogD("DBT-Net", "DBTVerifyRetryNetUtil---postDelay---"
                +"baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes);
        this.callback = callback;
        DBTVerifyNetUtil.post(bean, baseUrl, action, type, new DBTNetCallback<DBTNetResultBean>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                DBTLogger.LogD("DBT-Net", "DBTVerifyRetryNetUtil---postDelay---onFailed---"
                        +"baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes+",code:"+code+",errorMsg:"+errorMsg);
                //只针对网络请求异常的才进行重试
                if (ErrorCode.NET_ERR.code.equals(code)) {
                    // An empty network type name counts as offline, and the pay network error
                    // toast is shown on the top activity for every offline failure.
                    String netWorkTypeName = NetUtil.checkNetworkType(UserAppHelper.curApp());
                    if(netWorkTypeName.equals(""))
                    {
                        ToastUtils.getInstances().showToastInThread(UserAppHelper.getTopAct(),UserAppHelper.curApp().getString( R.string.base_pay_network_error),true);
                        // Offline, attempts continue down to zero, so a start of 10 allows 11
                        // attempts in all.
                        if (delayTimes <= 0) {
                            //失败，已超过最大重试次数
                            if (callback != null) callback.onVerifyFailed();
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = 0x0abc;
                        message.obj = type;
                        Bundle data = new Bundle();
                        data.putSerializable("bean", (Serializable) bean);
                        data.putString("baseUrl", baseUrl);
                        data.putString("action", action);
                        data.putInt("delayTimes", delayTimes - 1);
                        message.setData(data);
                        // Each retry fires DELAY_TIME after this failure is reported, so the total
                        // wait grows with every attempt.
                        handler.sendMessageDelayed(message, DELAY_TIME);
                    }
                    else
                    {
                        // Online, the budget is cut short: starting from 10, attempts run with 10,
                        // 9, 8 and 7, and the failure at 7 ends in onVerifyFailed.
                        if (delayTimes <= WITH_NET_DELAY_TIME) {
                            //失败，已超过最大重试次数
                            if (callback != null) callback.onVerifyFailed();
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = 0x0abc;
                        message.obj = type;
                        Bundle data = new Bundle();
                        data.putSerializable("bean", (Serializable) bean);
                        data.putString("baseUrl", baseUrl);
                        data.putString("action", action);
                        data.putInt("delayTimes", delayTimes - 1);
                        message.setData(data);
                        handler.sendMessageDelayed(message, DELAY_TIME);
                    }

                } else {
                    //其他错误
                    if (callback != null) callback.onOrderFailed(code,errorMsg);
                }
            }

            @Override
            public void onSuccess(DBTNetResultBean bean) {
                DBTLogger.LogD("DBT-Net", "DBTVerifyRetryNetUtil---postDelay---success---"
                        +"baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes);
                if (callback != null) callback.onOrderSuccess(bean);
            }
        });
    }
}
