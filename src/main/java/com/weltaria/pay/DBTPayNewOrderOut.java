/*
 * Reply to a new-order request, adding the order number to code and msg.
 */
package com.weltaria.pay;

public class DBTPayNewOrderOut extends DBTNetResultBean {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
