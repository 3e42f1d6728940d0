package com.weltaria.ad;

/**
 * 订单状态查询参数：只用订单号，查询发送的是游戏自己的 appId（DBTPayUtil.qryPayStatus）
 */
public class PaymentQueryIn {
    private String orderNos;

    public void setAppId(int appId) {
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }

    public String getOrderNos() {
        return orderNos;
    }
}
