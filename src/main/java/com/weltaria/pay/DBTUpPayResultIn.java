/*
 * Body reporting an order's result with an optional failure message. Its strings are stored as
 * given, and fields left unset stay null.
 */
package com.weltaria.pay;

public class DBTUpPayResultIn {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String result;
    private String failMsg;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
