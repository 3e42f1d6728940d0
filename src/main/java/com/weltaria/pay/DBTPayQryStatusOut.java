/*
 * Status reply holding a list of orders, each with a number, a product and a pay status.
 */
package com.weltaria.pay;

import java.util.List;

public class DBTPayQryStatusOut extends DBTNetResultBean {
    /**
     * Null when the reply has no orders field, so check before iterating.
     */
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    /** one order as the pay server knows it; payStatus "1" paid */
    public static class Order {
        private String orderNo;
        private String prodId;
        /**
         * Held as text, so compare it with "1" as a string, not as a number.
         */
        private String payStatus;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }

        public String getPayStatus() {
            return payStatus;
        }
    }
}
