/*
 * Receives the result of an order-status query; PaymentQueryTask calls one of these methods for
 * each reply or failure.
 */
package com.weltaria.ad;

public interface PaymentQueryCallback {
    /** 接口调用失败 */
    void onResultError(String resultMsg);

    /** 交易成功 */
    void onResultSuccess(String resultCode, String resultMsg);

    /** 未支付或其它 */
    void onResultFail(String resultCode, String resultMsg);
}
