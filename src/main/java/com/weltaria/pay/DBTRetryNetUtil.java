package com.weltaria.pay;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;

import java.lang.reflect.Type;

/**
 * 带重试的网络请求（结果上报）：只有网络异常才重试，每次延时6秒；
 * 有网络时剩余次数降到7即不再重试，无网络时提示并重试到次数用完
 */
public class DBTRetryNetUtil {
    private static final long DELAY_TIME = 6000;
    private static final int WITH_NET_DELAY_TIME = 7;
    private static final DBTRetryNetUtil instance = new DBTRetryNetUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DBTRetryNetUtil() {
    }

    public static DBTRetryNetUtil getInstance() {
        return instance;
    }

    public void postDelay(final Object bean, final String baseUrl, final String action, final Type type,
                          final int delayTimes, final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-Net", "DBTRetryNetUtil---postDelay---action:" + action + ",delayTimes:" + delayTimes);
        DBTVerifyNetUtil.post(bean, baseUrl, action, type, new DBTNetCallback<DBTNetResultBean>() {
            @Override
            public void onSuccess(DBTNetResultBean resultBean) {
                if (callback != null) callback.onSuccess(resultBean);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                DBTLogger.LogD("DBT-Net", "DBTRetryNetUtil---onFailed---action:" + action + ",delayTimes:" + delayTimes + ",code:" + code);
                int lastTimes = WITH_NET_DELAY_TIME;
                if (ErrorCode.NET_ERR.code.equals(code) && "".equals(NetUtil.checkNetworkType(UserAppHelper.curApp()))) {
                    ToastUtils.getInstances().showToastInThread(UserAppHelper.getTopAct(), UserAppHelper.curApp().getString(R.string.base_pay_network_error), true);
                    lastTimes = 0;
                }
                if (!ErrorCode.NET_ERR.code.equals(code) || delayTimes <= lastTimes) {
                    if (callback != null) callback.onFailed(code, errorMsg);
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postDelay(bean, baseUrl, action, type, delayTimes - 1, callback);
                    }
                }, DELAY_TIME);
            }
        });
    }
}
