/*
 * Sends one query through DBTPayUtil and maps the reply onto the three callback methods.
 */
package com.weltaria.ad;

import android.content.Context;

import com.weltaria.pay.DBTNetCallback;
import com.weltaria.pay.DBTPayQryStatusOut;
import com.weltaria.pay.DBTPayUtil;

/**
 * 向支付服务器查询订单的实际状态
 */
public class PaymentQueryTask {
    private static final String PAID = "1";
    private final PaymentQueryCallback callback;

    public PaymentQueryTask(Context context, PaymentQueryCallback callback) {
        this.callback = callback;
    }

    public void execute(final PaymentQueryIn in) {
        DBTPayUtil.qryPayStatus(in.getOrderNos(), new DBTNetCallback<DBTPayQryStatusOut>() {
            @Override
            public void onSuccess(DBTPayQryStatusOut out) {
                if (out.getOrders() != null) {
                    for (DBTPayQryStatusOut.Order order : out.getOrders()) {
                        // Success needs the whole order string to match exactly and a pay status
                        // of "1"; the first such order wins and ends the loop.
                        if (in.getOrderNos().equals(order.getOrderNo()) && PAID.equals(order.getPayStatus())) {
                            callback.onResultSuccess(out.getCode(), out.getMsg());
                            return;
                        }
                    }
                }
                // Reached when the orders list is null or empty or holds no paid match; the code
                // and message still come from the reply.
                callback.onResultFail(out.getCode(), out.getMsg());
            }

            @Override
            public void onFailed(String code, String msg) {
                // Only the message is passed on; the code is dropped.
                callback.onResultError(msg);
            }
        });
    }
}
