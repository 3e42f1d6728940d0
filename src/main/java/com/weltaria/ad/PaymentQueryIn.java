/*
 * A plain holder passed to PaymentQueryTask.execute, which reads only the order numbers.
 */
package com.weltaria.ad;

/**
 * 订单状态查询参数
 */
public class PaymentQueryIn {
    private int appId;
    private String orderNos;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }

    public String getOrderNos() {
        return orderNos;
    }
}
