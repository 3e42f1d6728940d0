/*
 * Adapts DBTVerifyRetryNetUtil's delayed post to DBTNetCallback by folding three outcomes into
 * two. Order success and order failure pass straight through, and a verify failure arrives as
 * onFailed with NET_ERR's code and message.
 */
package com.weltaria.pay;

import java.lang.reflect.Type;

/**
 * 带重试的网络请求（结果上报）：DBTVerifyRetryNetUtil 的重试，结果以 DBTNetCallback 回调，
 * 重试次数用完仍失败时为网络请求失败
 */
public class DBTRetryNetUtil {
    private static final DBTRetryNetUtil instance = new DBTRetryNetUtil();

    /**
     * The constructor is private, so the eager instance returned by getInstance is the only one.
     */
    private DBTRetryNetUtil() {
    }

    public static DBTRetryNetUtil getInstance() {
        return instance;
    }

    public void postDelay(Object bean, String baseUrl, String action, Type type, int delayTimes,
                          final DBTNetCallback<DBTNetResultBean> callback) {
        // All arguments, the response type and delayTimes included, are forwarded unchanged; the
        // callback runs wherever the wrapped utility invokes it.
        DBTVerifyRetryNetUtil.getInstance().postDelay(bean, baseUrl, action, type, delayTimes,
                new DBTVerifyNetCallback<DBTNetResultBean>() {
                    @Override
                    public void onOrderSuccess(DBTNetResultBean resultBean) {
                        callback.onSuccess(resultBean);
                    }

                    @Override
                    public void onOrderFailed(String code, String msg) {
                        callback.onFailed(code, msg);
                    }

                    @Override
                    public void onVerifyFailed() {
                        callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                    }
                });
    }
}
