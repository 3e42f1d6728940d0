/*
 * Status query body: orderNos is a single string even though the reply lists orders, and unset
 * fields stay null.
 */
package com.weltaria.pay;

public class DBTPayQryStatusIn {
    private String dbtId;
    private String appId;
    private String orderNos;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }
}
