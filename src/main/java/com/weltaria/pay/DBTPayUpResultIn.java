/*
 * Body uploading a payment result, with amount, currency, quantity and order type next to the
 * order and platform numbers.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Strings, a float and an int are all serializable. No serialVersionUID is declared, so changing
 * the fields changes the computed one.
 */
public class DBTPayUpResultIn implements Serializable {
    private String dbtId;
    private String orderNo;
    private String payStatus;
    private String payDate;
    private String platOrderNo;
    private String resMsg;
    private String receipt;
    /**
     * amount and prodNum read 0 until set. orderType here is a String, while DBTVerifyOrderIn
     * keeps it as an int.
     */
    private float amount;
    private String currency;
    private int prodNum;
    private String orderType;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProdNum(int prodNum) {
        this.prodNum = prodNum;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
