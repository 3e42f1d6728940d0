/*
 * Reply listing orders to make up. The entries reuse the status reply's Order type, and orders may
 * be null.
 */
package com.weltaria.pay;

import java.util.List;

/**
 * 补单：服务器已收到支付、游戏尚未确认发放的订单
 */
public class DBTPayQryFixOrderOut extends DBTNetResultBean {
    private List<DBTPayQryStatusOut.Order> orders;

    public List<DBTPayQryStatusOut.Order> getOrders() {
        return orders;
    }
}
