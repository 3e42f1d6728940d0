/*
 * The result of a verified request in three ways: order success, order failure, or verify failure.
 */
package com.weltaria.pay;

public interface DBTVerifyNetCallback<T> {
    void onOrderSuccess(T t);

    void onOrderFailed(String code, String msg);

    /** 重试次数用完仍未验证 */
    void onVerifyFailed();
}
